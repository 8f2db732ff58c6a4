/*
 * Hosts the sign-in screens in one container: it opens on the account-selection fragment, stacks a
 * sign-in fragment on top of it, and finishes with RESULT_OK when an account is saved, a
 * configuration is reported, or the activity for request 4426 returns RESULT_OK. A reported
 * configuration is written locally with Paper under a key built from its email. It may also be
 * logged to analytics, and it is sent to the server through MailRepository. The
 * "KEY_APP_IS_UNLOCKED" preference is set to true on create, on any result for request 4426, and
 * on destroy.
 */
package com.obralix.email2018.ui.signin;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.utils.PreferenceUtils;
import com.mail.emailforgmail.pro.R;
import com.obralix.email2018.data.local.AccountManager;
import com.obralix.email2018.data.model.AccountConfig;
import com.obralix.email2018.data.model.MailAccount;
import com.obralix.email2018.data.remote.MailRepository;
import com.obralix.email2018.data.remote.client.ApiCallback;
import com.obralix.email2018.ui.base.BaseActivity;
import com.obralix.email2018.util.CommonUtils;
import com.obralix.email2018.util.LogUtils2;
import com.obralix.email2018.util.ToastUtils;

import io.paperdb.Paper;

public class SignInHomeActivity extends BaseActivity implements SignInFragment.SignInListener {

    @BindView(R.id.frm_container)
    FrameLayout frmContainer;
    private FirebaseAnalytics analytics;

    @Override protected void onCreate(Bundle savedInstanceState) {
        // Written before super.onCreate, so the flag is already true while BaseActivity's onCreate
        // runs.
        PreferenceUtils.put(this, "KEY_APP_IS_UNLOCKED", true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in_home);
        ButterKnife.bind(this);
        analytics = FirebaseAnalytics.getInstance(this);
        // The first fragment is placed only on a fresh start; after recreation the fragment
        // manager restores the existing stack, and replacing again would lose it.
        if (savedInstanceState == null) {
            replaceFragment(R.id.frm_container, new SelectAccountToSignInFragment());
        }
    }

    public void showSignInFragment(int accountType, boolean isOauth2) {
        addFragment(R.id.frm_container, SignInFragment.newInstance(accountType, isOauth2));
    }

    /**
     * Uses add rather than replace, so the selection fragment stays underneath and back pops to
     * it. commitAllowingStateLoss avoids an exception when this runs after state is saved, at the
     * cost of the transaction possibly being lost.
     */
    @Override public void addFragment(int containedViewId, Fragment fragment) {
        getSupportFragmentManager().beginTransaction().setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
                .add(containedViewId, fragment)
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    public void onAccountSaved(MailAccount sender) {
        // The current account is set before finishing, so whoever receives RESULT_OK already sees
        // the new account.
        AccountManager.setCurrentAccount(sender);
        setResult(RESULT_OK);
        finish();
    }

    /*===========Google Login===========*/

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 4426 is handled. Result codes other than RESULT_OK and 4424 do nothing and
        // leave this activity open.
        if (requestCode == 4426) {
            PreferenceUtils.put(this, "KEY_APP_IS_UNLOCKED", true);
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            } else if (resultCode == 4424) {
                ToastUtils.showToast(R.string.sign_in_google_error);
            }
        }
    }

    @Override public void onSignInConfigured(AccountConfig config) {
        setResult(RESULT_OK);
        // The result is set before saving, so a null config or a failed save still finishes with
        // RESULT_OK.
        saveSignInConfiguration(config);
        finish();
    }

    private void saveSignInConfiguration(AccountConfig config) {
        if (config == null) return;
        try {
            // The email is appended with no separator, so each address gets its own Paper entry,
            // and saving the same email again overwrites it.
            String configKey = "KEY_CONFIG_SIGNIN" + config.email;
            Paper.book().write(configKey, config);

            // Analytics receives only the IMAP host, and only when analytics exists and new-mail
            // notification is enabled.
            if (analytics != null && CommonUtils.isNewMailNotifyEnabled()) {
                Bundle params = new Bundle();
                params.putString("imap_host", config.imapHost);
                analytics.logEvent("event_save_config_to_sv", params);
            }

            // The server save is asynchronous and its outcome is only logged. This activity has
            // usually finished before either callback runs.
            MailRepository.getInstance().saveServerSettings(config, new ApiCallback<AccountConfig>() {
                @Override
                public void onSuccess(AccountConfig msg) {
                    LogUtils2.logErrorObjects("SignInHomeActivity saveSignInConfiguration success", config.email);
                }

                @Override
                public void onFailure(String msg) {
                    LogUtils2.logErrorObjects("SignInHomeActivity saveSignInConfiguration onFailure", msg);
                }
            });
        } catch (Exception e) {
            // Any exception from the local write or from starting the upload is printed and
            // swallowed.
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PreferenceUtils.put(this, "KEY_APP_IS_UNLOCKED", true);
    }
}
