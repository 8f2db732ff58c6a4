/*
 * Builds two dialogs on an Activity: a custom-layout dialog that reads and writes the recovery
 * address through PreferenceUtils under EMAIL_RESTORE, and a plain OK and Cancel confirmation. Its
 * save button closes the recovery dialog only after an address that passes ValidationUtils is
 * stored.
 */
package com.obralix.email2018.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.mail.emailforgmail.pro.R;
import com.utils.PreferenceUtils;
import com.utils.ValidationUtils;

/**
 * Dialogs shared by the passcode screens.
 */
public class DialogUtils {

    /**
     * Asks for the recovery email (EMAIL_RESTORE). Only a valid address is stored; empty or badly
     * formed input shows a toast and keeps the dialog open.
     */
    public static void showRecoverEmailDialog(final Activity activity) {
        final Dialog dialog = new Dialog(activity);
        // This must come before setContentView; requesting a window feature after content is set
        // throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_recover_email);
        // A transparent window background leaves only the layout's own background visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        final EditText emailInput = dialog.findViewById(R.id.et_content);
        String stored = PreferenceUtils.getString(activity, "EMAIL_RESTORE", "");
        emailInput.setText(stored);
        // Puts the cursor after the prefilled address; with nothing stored the length is 0.
        emailInput.setSelection(stored.length());
        dialog.findViewById(R.id.btn_cancel_recover).setOnClickListener(v -> dialog.dismiss());
        dialog.findViewById(R.id.btn_change_recover).setOnClickListener((View v) -> {
            String email = emailInput.getText().toString().trim();
            if (email.isEmpty()) {
                ValidationUtils.showToast(activity, activity.getString(R.string.msg_enter_email));
            } else if (!ValidationUtils.isValidEmail(email)) {
                ValidationUtils.showToast(activity, activity.getString(R.string.msg_email_incorrect_format));
            } else {
                PreferenceUtils.putString(activity, "EMAIL_RESTORE", email);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /** The message with OK, which runs onPositive, and Cancel. */
    public static void showConfirmDialog(Activity activity, int messageRes, DialogInterface.OnClickListener onPositive) {
        // AlertDialog buttons close the dialog after their listener runs; Cancel has no listener,
        // so it only closes it.
        new AlertDialog.Builder(activity)
                .setMessage(messageRes)
                .setPositiveButton(R.string.ok, onPositive)
                .setNegativeButton(R.string.cancel, null)
                .show();
    }
}
