/*
 * Asks the user to confirm signing out, reusing the base confirm dialog with a fixed title and no
 * checkbox.
 */
package com.obralix.email2018.ui.dialog;

import android.os.Bundle;
import android.view.View;

import com.mail.emailforgmail.pro.R;
import com.obralix.email2018.BaseApplication;

public class SignOutConfirmDialogFragment extends ConfirmDialogFragment {



    public static SignOutConfirmDialogFragment newInstance() {
        SignOutConfirmDialogFragment signOutConfirmDialogFragment = new SignOutConfirmDialogFragment();
        String title = BaseApplication.getAppContext().getString(R.string.msg_confirm_sign_out_dialog);
        Bundle bundle = new Bundle();
        bundle.putString("BUNDLE_KEY_TITLE", title);
        signOutConfirmDialogFragment.setArguments(bundle);
        return signOutConfirmDialogFragment;
    }

    /**
     * Called from setupViews during onCreateView, so the checkbox is hidden before the dialog
     * first appears, and OK only notifies the listener.
     */
    @Override
    public void showCheckBox() {
        cbConfirm.setVisibility(View.GONE);
    }
}
