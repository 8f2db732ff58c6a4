/*
 * Drives the screen for a forgotten passcode. One button asks the presenter to email a new code to
 * the stored recovery address, and the other passes the typed code to the presenter to check. When
 * the code matches, the presenter calls openPasswordSetup, and this activity then starts the
 * password setup screen and waits for its result. The presenter is attached in onCreate and
 * detached in onDestroy, so its view callbacks only work between those two calls.
 */
package com.obralix.email2018.passcode.forgot;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.utils.AppLog;
import com.utils.PreferenceUtils;
import com.mail.emailforgmail.pro.R;
import com.obralix.email2018.passcode.forgot.presenter.ForgotPasswordPresenter;
import com.obralix.email2018.passcode.forgot.presenter.ForgotPasswordView;
import com.obralix.email2018.passcode.setup.SetupPasswordActivity;
import com.obralix.email2018.ui.base.BaseActivity;
import com.obralix.email2018.util.DialogUtils;

public class ForgotPasswordActivity extends BaseActivity implements View.OnClickListener, ForgotPasswordView {
    private EditText codeInput;
    private Context context;
    private ForgotPasswordPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_pass);
        context = this;
        presenter = new ForgotPasswordPresenter(context);
        // attachView has to run before any click can reach checkCode, because a matching code
        // calls back through the view.
        presenter.attachView(this);
        initViews();

    }

    private void initViews() {
        codeInput = findViewById(R.id.edt_code_to_reset_pass);
        LinearLayout view_send_verify_code = findViewById(R.id.view_send_verify_code);
        LinearLayout view_click_reset = findViewById(R.id.view_click_reset);

        view_click_reset.setOnClickListener(this);
        view_send_verify_code.setOnClickListener(this);

    }

    @Override
    public void openPasswordSetup() {
        // Stores the unlocked flag as true before the setup screen starts with the replace action.
        // Request code 1025 ties that screen's result back to onActivityResult.
        PreferenceUtils.put(this, "KEY_APP_IS_UNLOCKED", true);
        Intent intent = new Intent(this, SetupPasswordActivity.class);
        intent.setAction("action_replace_password");
        startActivityForResult(intent, 1025);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_send_verify_code: {
                String emailRestore = PreferenceUtils.get(this, "EMAIL_RESTORE", "");
                // With no recovery address stored, the recovery-email dialog opens and no request
                // is made. The presenter repeats the same address check itself.
                if (!emailRestore.isEmpty()) {
                    presenter.sendVerifyCode();
                } else {
                    DialogUtils.showRecoverEmailDialog(this);
                }
                break;
            }
            case R.id.view_click_reset: {
                String code = codeInput.getText().toString();
                presenter.checkCode(code);
                break;
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return from the setup screen closes this one and passes RESULT_OK on to
        // whoever started it. Any other result leaves the user here to try again.
        if (requestCode == 1025 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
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

    @Override
    protected void onDestroy() {
        presenter.detachView();
        super.onDestroy();
    }
}
