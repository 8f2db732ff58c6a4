/*
 * Final step of password setup inside SetupPasswordActivity: it collects a recovery email, then
 * stores the unlocked and password-enabled flags and the address and finishes the host. On first
 * creation it prefills the field from EMAIL_RESTORE and opens the Google account picker, whose
 * chosen name replaces the field's text. After a recreation, the text saved in onSaveInstanceState
 * is restored instead and the picker is not reopened. Back presses reach this fragment once it has
 * resumed, and each one opens a confirmation dialog.
 */
package com.obralix.email2018.passcode.grandaccess;

import android.accounts.AccountManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.common.AccountPicker;
import com.utils.AppLog;
import com.utils.PreferenceUtils;
import com.utils.ValidationUtils;
import com.mail.emailforgmail.pro.R;
import com.obralix.email2018.passcode.setup.BackPressHandler;
import com.obralix.email2018.passcode.setup.SetupPasswordActivity;
import com.obralix.email2018.util.DialogUtils;

public class GrandAccessFragment extends Fragment implements View.OnClickListener, BackPressHandler {

    private EditText emailInput;
    private LinearLayout submitLayout;
    /**
     * Set from getContext in onCreateView and cast to SetupPasswordActivity in onResume, so the
     * host must be that activity.
     */
    private Context context;
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppLog.log("onCreateView : called");
        rootView = inflater.inflate(R.layout.fragment_grand_access, container, false);
        context = getContext();
        initViews(savedInstanceState);
        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saving the typed text makes a recreation restore it and skip the account picker.
        outState.putString("current_typed_email", emailInput.getText().toString());
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        // Each resume registers this fragment as the host's back-press handler. The cast throws
        // ClassCastException if the host is any other activity.
        super.onResume();
        ((SetupPasswordActivity) context).setBackPressHandler(this);
    }

    private void initViews(Bundle savedInstanceState) {
        AppLog.log("initViews : called");
        emailInput = rootView.findViewById(R.id.edt_email);
        submitLayout = rootView.findViewById(R.id.layout_submit);
        submitLayout.setOnClickListener(this);

        emailInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                emailInput.setCursorVisible(true);
                return false;
            }
        });

        emailInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    emailInput.setCursorVisible(false);
                    ValidationUtils.hideKeyboard(context, emailInput);
                    return true;
                }
                return false;
            }
        });

        String emailRestore = PreferenceUtils.get(context, "EMAIL_RESTORE", "");

        boolean isRestorePrevState = false;
        if (savedInstanceState != null) {
            String currentEnteredEmail = savedInstanceState.getString("current_typed_email", null);
            AppLog.log("typedEmail: " + currentEnteredEmail);
            // Any saved entry, even an empty one, counts as restored state. Only a missing key,
            // read as null, falls through to the prefill and the picker.
            if (currentEnteredEmail != null) {
                isRestorePrevState = true;
                emailInput.setText(currentEnteredEmail);
            }
        }

        // The prefill puts the cursor after the stored address. The picker is always requested
        // here with request code 900, limited to the "com.google" account type.
        if (!isRestorePrevState) {
            if (!emailRestore.isEmpty()) {
                AppLog.log("");
                emailInput.setText(emailRestore);
                emailInput.setSelection(emailRestore.length());
            }

            // Let the user pick a Google account
            startActivityForResult(AccountPicker.newChooseAccountIntent(null, null,
                    new String[]{"com.google"}, false, null, null, null, null), 900);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_submit: {
                submitEmail();
                break;
            }
        }
    }

    private void submitEmail() {
        String email = emailInput.getText().toString();
        if (validateEmail(email)) {
            finishSetup(email);
        }
    }

    private boolean validateEmail(String email) {
        // On empty input, validation returns false at once. The dialog's confirm button later
        // calls finishSetup with an empty address, so setup can finish with no recovery email.
        if (email.isEmpty()) {
            DialogUtils.showConfirmDialog(getActivity(), R.string.warning_email_not_input, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finishSetup("");
                }
            });
            return false;
        }

        // A non-empty but malformed address only shows a toast, and setup stays open.
        if (!ValidationUtils.isValidEmail(email)) {
            ValidationUtils.showToast(context, getString(R.string.msg_email_incorrect_format));
            return false;
        }
        return true;
    }

    private void finishSetup(String email) {
        // Stores the unlocked flag, enables the password and saves the address, possibly empty,
        // before asking the host to finish.
        PreferenceUtils.put(context, "KEY_APP_IS_UNLOCKED", true);
        PreferenceUtils.put(getContext(), "ENABLE_PASSWORD", true);
        PreferenceUtils.put(context, "EMAIL_RESTORE", email);
        getActivity().finish();
        ValidationUtils.showToast(context, context.getString(R.string.msg_setup_successful));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A different request code, a null Intent or a missing account name leaves the field as it
        // is; resultCode is not checked.
        if (requestCode == 900 && data != null) {
            String email = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
            if (email != null) {
                emailInput.setText(email);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean consumeBackPress() {
        //Disable back press
        showExitDialog();
        return true;
    }

    /**
     * Confirming stores the unlocked flag and finishes the host without touching ENABLE_PASSWORD
     * or EMAIL_RESTORE. Cancel has no callback attached.
     */
    private void showExitDialog() {
        new MaterialDialog.Builder(context)
                .content(context.getString(R.string.msg_confirm_state_setup_pass))
                .negativeText(context.getString(R.string.cancel))
                .positiveText(context.getString(R.string.ok))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        PreferenceUtils.put(getContext(), "KEY_APP_IS_UNLOCKED", true);
                        getActivity().finish();
                    }
                }).build().show();
    }
}
