/*
 * Sign-in form fragment. signIn validates the typed address and password, then either opens
 * ConfigServerLoginDialog right away (type 4 with an address ProviderConfig cannot match) or calls
 * JavaMailHelper.signIn and waits for its callback. Success stores a "KEY_SIGNED_IN" marker in
 * Paper and passes the account to the activity; a type 4 failure falls back to the server dialog,
 * and other failures show an error. When the dialog reports a config, the marker is deleted and
 * the config goes to the activity.
 */
package com.obralix.email2018.ui.signin;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.mail.emailforgmail.pro.R;
import com.obralix.email2018.data.imap.JavaMailHelper;
import com.obralix.email2018.data.local.ProviderConfig;
import com.obralix.email2018.data.model.AccountConfig;
import com.obralix.email2018.data.model.MailAccount;
import com.obralix.email2018.data.remote.client.ApiCallback;
import com.obralix.email2018.ui.base.BaseFragment;
import com.obralix.email2018.ui.main.customview.ConfigServerLoginDialog;
import com.obralix.email2018.ui.signin.customview.SplashScreenView;
import com.obralix.email2018.util.EmailValidator;
import com.obralix.email2018.util.StringUtils;

import io.paperdb.Paper;

/**
 * Address and password for one provider type (2 Outlook/Hotmail, 3 Yandex, 4 other). Known
 * providers sign in with the provider table; "other" addresses the table does not know, or that
 * fail there, get the server fields of ConfigServerLoginDialog. The host hears of the result
 * through SignInListener.
 */
public class SignInFragment extends BaseFragment implements ConfigServerLoginDialog.OnServerConfigListener {
    /**
     * Read from the arguments in onCreateView. It selects the title and is passed to signIn, and
     * the value 4 turns on the server-settings fallback.
     */
    private int accountType;
    /**
     * Used only to pick the title and to show the hint; it is not passed to signIn.
     */
    private boolean isOauth2;
    private EditText edtEmail;
    private EditText edtPassword;
    private TextView tvLoginFailed;
    private SplashScreenView splashScreenView;
    private SignInListener listener;

    public static SignInFragment newInstance(int accountType, boolean isOauth2) {
        SignInFragment fragment = new SignInFragment();
        Bundle args = new Bundle();
        args.putInt("ACCOUNT_TYPE", accountType);
        args.putBoolean("IS_OAUTH2", isOauth2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * True when the address was signed in here with the provider table, so it needs no stored
     * server settings.
     */
    public static boolean isSignedIn(String email) {
        // Returns false for an address that was never written. The key is the prefix plus the
        // address as given, so a different spelling or case of the same address is a different
        // key.
        return Paper.book().read("KEY_SIGNED_IN" + email, false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // If the activity does not implement SignInListener, the listener stays null and sign-in
        // results are dropped.
        if (context instanceof SignInListener) listener = (SignInListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Precondition: the fragment is built by newInstance, because the arguments are read here
        // without a null check.
        accountType = getArguments().getInt("ACCOUNT_TYPE");
        isOauth2 = getArguments().getBoolean("IS_OAUTH2");
        View view = inflater.inflate(R.layout.fragment_sign_in, container, false);
        edtEmail = view.findViewById(R.id.edt_email);
        edtPassword = view.findViewById(R.id.edt_password);
        tvLoginFailed = view.findViewById(R.id.tv_login_failed);
        splashScreenView = view.findViewById(R.id.splash_screen_view);
        ((TextView) view.findViewById(R.id.tv_title)).setText(accountType == 3 ? R.string.sign_in_yandex
                : accountType == 4 ? R.string.sign_in_other : isOauth2 ? R.string.sign_in_hotmail : R.string.sign_in_outlook);
        // The hint is shown only for the OAuth2 variant.
        view.findViewById(R.id.tv_hint).setVisibility(isOauth2 ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.btn_sign_in).setOnClickListener(v -> signIn());
        view.findViewById(R.id.btn_back).setOnClickListener(v -> getActivity().onBackPressed());
        return view;
    }

    private void signIn() {
        // Only the address is trimmed; the password is used exactly as typed, spaces included.
        String email = edtEmail.getText().toString().trim();
        String password = edtPassword.getText().toString();
        // The checks run in order and only the first problem is shown. For example, "bob@" with an
        // empty password reports the format error, not the missing password.
        if (StringUtils.isEmpty(email)) {
            tvLoginFailed.setText(R.string.msg_email_signin_empty);
        } else if (!EmailValidator.isValidEmail(email)) {
            tvLoginFailed.setText(R.string.msg_email_incorrect_format);
        } else if (StringUtils.isEmpty(password)) {
            tvLoginFailed.setText(R.string.msg_password_signin_empty);
        } else if (accountType == 4 && ProviderConfig.getInstance().findProviderByEmail(email) == null) {
            // A type 4 address with no provider match skips the network call and asks for server
            // details at once.
            tvLoginFailed.setText("");
            showServerSettings(email, password);
        } else {
            tvLoginFailed.setText("");
            // Both callbacks hide the progress overlay again.
            showProgress(true);
            JavaMailHelper.getInstance().signIn(email, password, accountType, new ApiCallback<MailAccount>() {
                @Override
                public void onSuccess(MailAccount account) {
                    showProgress(false);
                    // Written only after a successful sign-in through the provider table;
                    // onServerConfigured deletes it again.
                    Paper.book().write("KEY_SIGNED_IN" + email, true);
                    if (listener != null) listener.onAccountSaved(account);
                }

                @Override
                public void onFailure(String msg) {
                    showProgress(false);
                    // For type 4 a failure shows no error text; instead the server dialog opens
                    // with the same address and password.
                    if (accountType == 4) showServerSettings(email, password);
                    else if (tvLoginFailed != null) tvLoginFailed.setText(R.string.signin_failed);
                }
            });
        }
    }

    private void showServerSettings(String email, String password) {
        ConfigServerLoginDialog dialog = ConfigServerLoginDialog.newInstance(email, password);
        // The dialog reports back through onServerConfigured on this fragment.
        dialog.setListener(this);
        dialog.show(getFragmentManager(), "ConfigServerLoginDialog");
    }

    /**
     * ConfigServerLoginDialog has already made the account current.
     */
    @Override
    public void onServerConfigured(AccountConfig config) {
        // Deleting the marker makes isSignedIn return false for this address once server settings
        // exist for it.
        Paper.book().delete("KEY_SIGNED_IN" + config.email);
        if (listener != null) listener.onSignInConfigured(config);
    }

    private void showProgress(boolean show) {
        // Null once the view is gone, so a late callback does nothing.
        if (splashScreenView != null) {
            splashScreenView.setVisibility(show ? View.VISIBLE : View.GONE);
            splashScreenView.startProgress(show);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        splashScreenView = null;
        // The failure branch checks tvLoginFailed for null, so a callback that arrives after the
        // view is gone skips the error text.
        tvLoginFailed = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that callbacks arriving after detach do not reach the old activity.
        listener = null;
    }

    public interface SignInListener {
        void onSignInConfigured(AccountConfig config);

        void onAccountSaved(MailAccount account);
    }
}
