/*
 * Runs the logic behind the forgot-passcode screen. sendVerifyCode checks the network and the
 * stored recovery address, makes a random code, stores it through VerifyCodeStore and asks
 * MailRepository to email it. checkCode later compares the typed text with the stored, unexpired
 * code, and either calls the view's openPasswordSetup or shows a toast. Both steps share one
 * VerifyCodeStore, so a new send replaces any earlier code and restarts its expiry window.
 */
package com.obralix.email2018.passcode.forgot.presenter;

import android.content.Context;

import com.utils.PreferenceUtils;
import com.utils.ValidationUtils;
import com.mail.emailforgmail.pro.R;
import com.obralix.email2018.data.remote.MailRepository;
import com.obralix.email2018.data.remote.client.ApiCallback;
import com.obralix.email2018.data.remote.response.ResetPasswordResponse;
import com.obralix.email2018.passcode.forgot.model.VerifyCodeStore;
import com.obralix.email2018.ui.base.BasePresenter;
import com.obralix.email2018.util.CommonUtils;

import java.security.SecureRandom;
import java.util.Locale;

public class ForgotPasswordPresenter extends BasePresenter<ForgotPasswordView> {

    private Context context;
    private MailRepository repository;
    VerifyCodeStore verifyCodeStore;

    public ForgotPasswordPresenter(Context context) {
        this.context = context;
        repository = new MailRepository();
        verifyCodeStore = new VerifyCodeStore(context);
    }

    public void sendVerifyCode() {
        if (!ValidationUtils.isNetworkAvailable(context)) {
            ValidationUtils.showToast(context, context.getString(R.string.msg_please_check_internet_connect));
            return;
        }
        String email = PreferenceUtils.get(context, "EMAIL_RESTORE", "");
        if (email == null || email.isEmpty()) {
            ValidationUtils.showToast(context, context.getString(R.string.there_is_no_security_mail));
            return;
        }
        String code = generateRandomCode();
        // The code is saved before the request goes out, so it stays stored even if the email
        // fails; sending again replaces it.
        verifyCodeStore.saveVerifyCode(code);
        sendResetEmail(email, code);
    }

    public void sendResetEmail(String email, String code) {
        CommonUtils.showProgress(context, context.getString(R.string.status_please_waiting));
        // The progress indicator shown above is hidden in both callbacks: after the toast on
        // success, and before it on failure.
        repository.resetPassword("com.mail.emailforgmail.pro", email, code, new ApiCallback<ResetPasswordResponse>() {
            @Override
            public void onSuccess(ResetPasswordResponse response) {
                ValidationUtils.showToast(context, context.getString(R.string.reset_pass_confirm_sent_email));
                CommonUtils.hideProgress();
            }

            @Override
            public void onFailure(String msg) {
                CommonUtils.hideProgress();
                ValidationUtils.showToast(context, context.getString(R.string.please_try_again));
            }
        });
    }

    // Six hex characters from a secure source
    private String generateRandomCode() {
        // nextInt returns 0 to 0xFFFFFF, and %06x pads with zeros, so 171 becomes "0000ab".
        // Locale.US keeps the digits ASCII.
        int randomValue = new SecureRandom().nextInt(0x1000000);
        return String.format(Locale.US, "%06x", randomValue);
    }

    public void checkCode(String code) {

        String verifyCode = verifyCodeStore.getVerifyCode();

        // Matching ignores case, so "0000AB" matches a stored "0000ab". The isEmpty test stops
        // empty input from matching a code that expired and was stored as empty.
        if (code != null && code.equalsIgnoreCase(verifyCode) && !code.isEmpty()) {
            getView().openPasswordSetup();
        } else if (code.isEmpty()) {
            ValidationUtils.showToast(context, context.getString(R.string.enter_reset_code));
        } else {
            ValidationUtils.showToast(context, context.getString(R.string.reset_code_not_correct));
        }
    }
}
