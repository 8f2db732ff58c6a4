/*
 * Runs one account pick and sign-in, then finishes with a result code. onCreate launches the Play
 * services account chooser with request 900, but only on first creation. onActivityResult takes
 * the chosen name, signs a type 1 MailAccount in through AccountManager and makes it current on
 * success. Every path ends in answer, which sets the result and finishes.
 */
package com.obralix.email2018.ui.signin;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.gms.common.AccountPicker;
import com.obralix.email2018.data.local.AccountManager;
import com.obralix.email2018.data.model.MailAccount;
import com.obralix.email2018.data.remote.client.ApiCallback;
import com.obralix.email2018.ui.base.BaseActivity;

/**
 * Google sign-in (provider type 1): the user picks a Google account, AccountManager.signIn gets
 * its token through AccessTokenProvider and signs in with it, and the account becomes current.
 * Answers RESULT_OK, or 4424 on failure (a cancelled pick answers RESULT_CANCELED).
 */
public class SignInGoogleActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation, the chooser launched earlier is still pending and its result still
        // arrives in onActivityResult, so it is not launched a second time.
        if (savedInstanceState != null) return;
        // Only accounts of type com.google are offered.
        Intent picker = AccountPicker.newChooseAccountIntent(null, null,
                new String[]{"com.google"}, false, null, null, null, null);
        // Without Google Play services nothing can pick the account.
        if (picker.resolveActivity(getPackageManager()) == null) {
            answer(4424);
            return;
        }
        startActivityForResult(picker, 900);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for any other request code are ignored.
        if (requestCode != 900) return;
        String email = data == null ? null : data.getStringExtra(android.accounts.AccountManager.KEY_ACCOUNT_NAME);
        // A cancelled pick and a result without an account name are handled the same way.
        if (resultCode != RESULT_OK || TextUtils.isEmpty(email)) {
            answer(RESULT_CANCELED);
            return;
        }
        AccountManager.signIn(new MailAccount(email, 1), new ApiCallback<MailAccount>() {
            @Override
            public void onSuccess(MailAccount account) {
                // The account becomes current before the caller sees RESULT_OK.
                AccountManager.setCurrentAccount(account);
                answer(RESULT_OK);
            }

            @Override
            public void onFailure(String msg) {
                // The failure message is dropped, so the caller receives only the code.
                answer(4424);
            }
        });
    }

    private void answer(int resultCode) {
        setResult(resultCode);
        finish();
    }
}
