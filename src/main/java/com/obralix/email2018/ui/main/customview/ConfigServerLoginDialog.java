/*
 * Collects the address, password and the incoming/outgoing server host and port for an account,
 * then signs it in. The dialog starts from newInstance arguments, which prefill the credentials
 * and guess the host names. Pressing sign in checks the credentials and parses both ports, shows
 * the progress overlay, and calls AccountManager.signInWithDetails. On success it makes the
 * returned account current and passes the AccountConfig built from the fields to
 * OnServerConfigListener. The listener comes from the host context in onAttach or from
 * setListener, and is cleared in onDetach.
 */
package com.obralix.email2018.ui.main.customview;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.mail.emailforgmail.pro.R;
import com.obralix.email2018.data.local.AccountManager;
import com.obralix.email2018.data.model.AccountConfig;
import com.obralix.email2018.data.model.MailAccount;
import com.obralix.email2018.data.remote.client.ApiCallback;
import com.obralix.email2018.ui.base.DelayedTaskFragment;
import com.obralix.email2018.ui.signin.customview.SplashScreenView;
import com.obralix.email2018.util.AccountUtils;
import com.obralix.email2018.util.EmailValidator;
import com.obralix.email2018.util.StringUtils;
import com.obralix.email2018.util.ToastUtils;

public class ConfigServerLoginDialog extends DelayedTaskFragment {
    /**
     * Puts both values into the arguments Bundle rather than fields, so bindViews can read them
     * back when the view is created.
     */
    public static ConfigServerLoginDialog newInstance(String email, String password) {
        ConfigServerLoginDialog dialog = new ConfigServerLoginDialog();
        Bundle args = new Bundle();
        args.putString("BUNDLE_KEY_EMAIL", email);
        args.putString("BUNDLE_KEY_PASSWORD", password);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * These fields are filled by ButterKnife in bindViews and set back to null by mUnbinder in
     * onDestroyView, so they are usable only while the view exists.
     */
    @BindView(R.id.tv_login_failed) TextView tvLoginFailed;
    @BindView(R.id.edt_email) EditText edtEmail;
    @BindView(R.id.edt_password) EditText edtPassword;

    @BindView(R.id.edt_host) EditText edtImapHost;
    @BindView(R.id.edt_port) EditText edtImapPort;
    @BindView(R.id.edt_out_host) EditText edtSmtpHost;
    @BindView(R.id.edt_out_port) EditText edtSmtpPort;
    /**
     * This switch feeds only the outgoing-server flag, both in the saved AccountConfig and in the
     * boolean passed to signInWithDetails.
     */
    @BindView(R.id.switch_out_ssl) SwitchCompat swStartTls;
    @BindView(R.id.splash_screen_view) SplashScreenView splashScreenView;

    /**
     * This may be null when the host context does not implement the interface and setListener was
     * never called; saveAndNotify checks for that.
     */
    private OnServerConfigListener mListener;
    private Unbinder mUnbinder;
    private boolean showSplash = true;

    /**
     * Removes the title and selects a light no-action-bar theme: the Material variant on Lollipop
     * and later, the device-default one on older releases.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Material_Light_NoActionBar);
        } else {
            setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_DeviceDefault_Light_NoActionBar);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Clicks outside the dialog do not close it, so only the back button or system back dismisses
     * it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(false);
        View view = inflater.inflate(R.layout.config_server_mail_login_dialog, container, false);
        bindViews(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Binding must happen before the fields are touched, and it stores the Unbinder that
     * onDestroyView needs. The prefill runs only when arguments exist. The hosts are "imap." and
     * "smtp." prefixed to whatever AccountUtils.getDomain returns for the email, and the user can
     * still edit them.
     */
    private void bindViews(View view) {
        mUnbinder = ButterKnife.bind(this, view);
        if (getArguments() != null) {
            String email = getArguments().getString("BUNDLE_KEY_EMAIL");
            String password = getArguments().getString("BUNDLE_KEY_PASSWORD");
            edtEmail.setText(email);
            edtPassword.setText(password);
            String domain = AccountUtils.getDomain(email);
            edtImapHost.setText(String.format("imap.%s", domain));
            edtSmtpHost.setText(String.format("smtp.%s", domain));
        }
    }

    /**
     * Returns the first failing message, checked in order: empty email, then badly formatted
     * email, then empty password. It returns "" when all checks pass, which signIn treats as
     * valid. For example, an empty email with an empty password yields only the empty-email
     * message.
     */
    public String validateInput(String email, String password) {
        if (StringUtils.isEmpty(email)) {
            return getString(R.string.msg_email_signin_empty);
        } else if (!EmailValidator.isValidEmail(email)) {
            return getString(R.string.msg_email_incorrect_format);
        } else if (StringUtils.isEmpty(password)) {
            return getString(R.string.msg_password_signin_empty);
        }
        return "";
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnServerConfigListener) {
            mListener = (OnServerConfigListener) context;
        }
    }

    /**
     * Clearing the listener here also drops one given through setListener, so a dialog reattached
     * later must get its listener again.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * mUnbinder is set in onCreateView, and unbinding twice throws, so this relies on one bind per
     * view lifecycle.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mUnbinder.unbind();
    }

    /**
     * Reads the fields again at click time, so any user edits to the prefilled values are used.
     */
    @OnClick(R.id.btn_sign_in) void signIn() {
        {
            String validator = validateInput(edtEmail.getText().toString(), edtPassword.getText().toString());
            if (!TextUtils.isEmpty(validator)) {
                tvLoginFailed.setText(validator);
            } else {
                tvLoginFailed.setText("");
                // creating an account from user input
                final MailAccount account = new MailAccount();

                account.setEmail(edtEmail.getText().toString());
                account.setProviderType(4);
                // The password is carried in the account's access-token field.
                account.setAccessToken(edtPassword.getText().toString());

                int imapPort, smtpPort;
                // Any text Integer.parseInt rejects, such as "" or "99x", puts an error on that
                // field and returns before the progress overlay shows. "993" becomes 993 and is
                // turned back into the string "993" for the call.
                try {
                    imapPort = Integer.parseInt(edtImapPort.getText().toString());
                } catch (Exception e) {
                    edtImapPort.setError(getString(R.string.please_try_again));
                    return;
                }

                try {
                    smtpPort = Integer.parseInt(edtSmtpPort.getText().toString());
                } catch (Exception e) {
                    edtSmtpPort.setError(getString(R.string.please_try_again));
                    return;
                }

                // The incoming-server flag is always "1"; only the outgoing flag follows the
                // switch.
                showProgress(true);
                // Keyed by the full address (getSignInConfig looks it up by email); useSsl as chosen.
                final AccountConfig config = new AccountConfig(edtEmail.getText().toString(),
                        edtImapHost.getText().toString(), String.valueOf(imapPort), "1",
                        edtSmtpHost.getText().toString(), String.valueOf(smtpPort), swStartTls.isChecked() ? "1" : "0");
                // The callback may fire after the view is gone; showProgress tolerates that
                // because unbinding nulls splashScreenView.
                AccountManager.signInWithDetails(account, edtImapHost.getText().toString(), String.valueOf(imapPort),
                        edtSmtpHost.getText().toString(), String.valueOf(smtpPort), swStartTls.isChecked(), new ApiCallback<MailAccount>() {
                            @Override
                            public void onSuccess(MailAccount data) {
                                // The listener receives the locally built config, not data from
                                // the response, while data becomes the current account.
                                saveAndNotify(data, config);
                                showProgress(false);
                            }

                            @Override
                            public void onFailure(String msg) {
                                ToastUtils.showToast(R.string.signin_manual_failed);
                                showProgress(false);
                            }
                        });
            }
        }
    }

    /**
     * Sets the current account before notifying, so a listener that reads AccountManager sees the
     * new account.
     */
    private void saveAndNotify(MailAccount account, AccountConfig config) {
        AccountManager.setCurrentAccount(account);
        showProgress(false);
        if (mListener != null) {
            mListener.onServerConfigured(config);
        }
    }

    /**
     * Both buttons route here, but only the back button has an action: it dismisses the dialog.
     */
    @OnClick({R.id.btn_back, R.id.btn_show_password}) void onClick(View view) {
        if (view.getId() == R.id.btn_back) {
            dismiss();
        }
    }

    public void setListener(OnServerConfigListener listener) {
        this.mListener = listener;
    }

    /**
     * The null check keeps late sign-in callbacks from touching a view that has already been
     * unbound.
     */
    public void showProgress(boolean isShow) {
        if (splashScreenView != null) {
            splashScreenView.setVisibility(isShow ? View.VISIBLE : View.GONE);
            splashScreenView.startProgress(isShow);
        }
    }

    public interface OnServerConfigListener {
        void onServerConfigured(AccountConfig config);
    }
}
