/*
 * Lock screen that keeps the app closed until the stored passcode or pattern is entered. onCreate
 * reads the lock type from LockPreferences and shows either the numeric passcode views or the
 * pattern view, both of which report input back here through OnPasswordListener. A correct entry
 * sets KEY_APP_IS_UNLOCKED, returns RESULT_OK and finishes. A wrong entry shows a retry toast and
 * reveals the forgot-password link, which opens ForgotPasswordActivity; a RESULT_OK from that
 * screen counts as a correct entry.
 */
package com.obralix.email2018.passcode;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.utils.AppLog;
import com.utils.PreferenceUtils;
import com.utils.ValidationUtils;
import com.mail.emailforgmail.pro.R;
import com.obralix.email2018.passcode.forgot.ForgotPasswordActivity;
import com.obralix.email2018.passcode.setup.LockPreferences;
import com.obralix.email2018.ui.base.BaseActivity;
import com.obralix.lock.themes.custom.OnPasswordListener;
import com.obralix.lock.themes.custom.passcode.PasscodeStatusView;
import com.obralix.lock.themes.custom.passcode.PasscodeView;
import com.obralix.lock.themes.custom.pattern.PatternView;

public class UnlockAppActivity extends BaseActivity implements View.OnClickListener, OnPasswordListener {

    private LockPreferences lockPreferences;

    private PasscodeStatusView passcodeStatusView;
    private PasscodeView passcodeView;
    private PatternView patternView;
    private TextView forgotPasswordLabel;

    @Override
    public void onPasswordError(int error) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unlock_pass_code);
        lockPreferences = new LockPreferences(this);
        initViews();
        setupListeners();
    }

    private void initViews() {
        forgotPasswordLabel = findViewById(R.id.tv_forgot_password);
        forgotPasswordLabel.setPaintFlags(forgotPasswordLabel.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        forgotPasswordLabel.setOnClickListener(this);
        patternView = findViewById(R.id.pv_pattern_view);
        passcodeStatusView = findViewById(R.id.tv_state_setup_passcode);
        passcodeView = findViewById(R.id.pv_passcode_view);
        passcodeStatusView.setIsSettingUpPassword(true);
        passcodeStatusView.setupWithPassCodeView(passcodeView);
        passcodeView.setConfirmButtonVisible(true);
        passcodeView.setCancelButtonVisibility(true);

        // 1: numeric passcode lock, otherwise pattern lock
        if (lockPreferences.getLockType() == 1) {
            passcodeView.setVisibility(View.VISIBLE);
            passcodeStatusView.setVisibility(View.VISIBLE);
            patternView.setVisibility(View.GONE);

            // The stored password is comma-separated, so its number of parts sets how many entries
            // the view accepts; a stored "1,2,3,4" gives a maximum length of 4.
            int maxLength = lockPreferences.getLockManager().getPassword(getContext2()).split(",").length;
            passcodeView.setMaxLength(maxLength);
        } else {
            passcodeView.setVisibility(View.GONE);
            passcodeStatusView.setVisibility(View.INVISIBLE);
            patternView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onStart() {
        AppLog.log("");
        super.onStart();
    }

    @Override
    protected void onStop() {
        AppLog.log("");
        super.onStop();
    }

    private void setupListeners() {
        // Both input views share this activity as their listener, so onPasswordEntered and
        // onStartInput serve either lock type.
        passcodeView.addPasswordListener(this);
        patternView.setOnPasswordListener(this);
        passcodeView.setOnClickCancelListener(new PasscodeView.OnClickCancelListener() {
            @Override
            public void onClickCancel() {
                passcodeStatusView.setText(getString(R.string.enter_passcode));
            }
        });
    }

    @Override
    public void onPasswordEntered(String password) {
        UnlockAppActivity.this.checkPasscode(password);
    }

    /**
     * Compares the input with the stored password via TextUtils.equals, so it must match that
     * stored string exactly. Both views are cleared on either outcome so the next attempt starts
     * empty.
     */
    private void checkPasscode(String password) {
        AppLog.log("");
        passcodeStatusView.setText(getString(R.string.enter_passcode));
        String oldPassword = lockPreferences.getLockManager().getPassword(getContext2());
        if (TextUtils.equals(password, oldPassword)) {
            forgotPasswordLabel.setVisibility(View.GONE);
            passcodeView.clear();
            patternView.clear();
            PreferenceUtils.setBoolean(UnlockAppActivity.this, "KEY_APP_IS_UNLOCKED", true);
            AppLog.log("unlock app done!");
            setResult(RESULT_OK);
            finish();
        } else {
            ValidationUtils.showToast(this, getString(R.string.please_try_again));
            forgotPasswordLabel.setVisibility(View.VISIBLE);
            passcodeView.clear();
            patternView.clear();
        }
    }

    @Override
    public void onStartInput() {
        passcodeStatusView.reset();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1024 is the request code onClick uses for ForgotPasswordActivity. Success there unlocks
        // the app just as a correct entry does, and any other result sets the flag back to false,
        // undoing the value onClick wrote before launching.
        if (requestCode == 1024) {
            if (resultCode == Activity.RESULT_OK) {
                PreferenceUtils.setBoolean(UnlockAppActivity.this, "KEY_APP_IS_UNLOCKED", true);
                setResult(RESULT_OK);
                finish();
            } else {
                PreferenceUtils.setBoolean(UnlockAppActivity.this, "KEY_APP_IS_UNLOCKED", false);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Sends the whole task to the background instead of finishing, so back never closes the
        // lock screen.
        moveTaskToBack(true);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_forgot_password) {
            PreferenceUtils.setBoolean(this, "KEY_APP_IS_UNLOCKED", true);
            startActivityForResult(new Intent(UnlockAppActivity.this, ForgotPasswordActivity.class),
                    1024);
        }
    }


}
