/*
 * Manages the signed-in account. The current account and its email live in the Paper book and are
 * read back synchronously, while a copy goes to the Account table through EmailLocalStore on a
 * background thread. Sign-in is routed by provider type to JavaMailHelper, with type 1 fetching a
 * token first and type 4 preferring a stored config; results come back through ApiCallback. The
 * class also maps folder names to numeric folder codes, signs type-1 sessions in again after a
 * timeout, and stores per-account signatures in Paper and the Signature table.
 */
package com.obralix.email2018.data.local;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.mail.emailforgmail.pro.R;
import com.obralix.email2018.BaseApplication;
import com.obralix.email2018.data.imap.JavaMailHelper;
import com.obralix.email2018.data.mail.auth.AccessTokenProvider;
import com.obralix.email2018.data.model.AccountConfig;
import com.obralix.email2018.data.model.Credentials;
import com.obralix.email2018.data.model.MailAccount;
import com.obralix.email2018.data.remote.client.ApiCallback;
import com.obralix.email2018.ui.main.MainModel;
import com.obralix.email2018.ui.signin.SignInFragment;
import com.obralix.email2018.util.CommonUtils;
import com.obralix.email2018.util.LogUtils2;
import com.obralix.email2018.util.StringUtils;

import io.paperdb.Paper;

/**
 * Keeps the current account in the Paper book under CURRENT_ACCOUNT and CURRENT_ACCOUNT_EMAIL,
 * with a copy written to the Account table. lastSignInTime is in milliseconds and is set only for
 * provider type 1.
 */
public class AccountManager {
    /**
     * Static, so all callers share it, and it returns to 0 whenever the process starts again.
     */
    private static long lastSignInTime = 0;

    /**
     * Writes only the email key. getCurrentAccount keeps returning the old account object until
     * setCurrentAccount is called too.
     */
    public static void setCurrentAccountEmail(String email) {
        Paper.book().write("CURRENT_ACCOUNT_EMAIL", email);
    }

    public static void setCurrentAccount(MailAccount account) {
        // account must not be null, since its email is read before anything is written.
        setCurrentAccountEmail(account.getEmail());
        // Paper is written synchronously, so getCurrentAccount sees the new account at once. The
        // database insert below happens later on a background thread.
        Paper.book().write("CURRENT_ACCOUNT", account);

        // The lambda captures this same account object, so changes the caller makes to it before
        // the background task runs can reach the stored row.
        AsyncTask.execute(() -> {
            // The DAO insert replaces any row with the same email, so repeated calls for one
            // account keep a single row.
            long id = EmailLocalStore.getInstance().database.accountDao().insert(account);
            // The returned row id is only logged and is not passed back to the caller.
            LogUtils2.logErrorObjects("AccountManager setCurrentAccount", id);
        });
    }

    public static String getCurrentAccountEmail() {
        // Returns "" rather than null when no email has been written. signOut deletes the key, so
        // the result falls back to "" again after sign-out.
        return Paper.book().read("CURRENT_ACCOUNT_EMAIL", "");
    }

    public static MailAccount getCurrentAccount() {
        // Falls back to an empty MailAccount when nothing is stored, so callers check the email
        // rather than null.
        return Paper.book().read("CURRENT_ACCOUNT", new MailAccount());
    }

    public static void signIn(MailAccount account, ApiCallback<MailAccount> callback) {
        // Returns without calling the callback, so a null account or one with an empty email gets
        // no response at all.
        if (isInvalidAccount(account)) {
            return;
        }

        LogUtils2.logErrorObjects("AccountManager signIn");
        // There are three routes. Type 1 fetches a token and signs in with it. Type 4 that is not
        // yet signed in uses a stored config when one exists. Every other case, including type 4
        // already signed in, calls plain signIn with the account's stored access token.
        if (account.getProviderType() == 1) {
            // Recorded before the token fetch starts, and checkSessionTimeout measures from this
            // moment.
            lastSignInTime = System.currentTimeMillis();
            // signInByToken receives the fresh token together with the whole account object, and
            // the caller's callback is passed on unchanged.
            AccessTokenProvider.getInstance().fetchAccessToken(account.getEmail(), token -> {
                JavaMailHelper.getInstance()
                        .signInByToken(account.getEmail(), token, account.getProviderType(), account, callback);
            });
        } else if (account.getProviderType() == 4 && !SignInFragment
                .isSignedIn(account.getEmail())) {
            // A stored sign-in config takes priority; without one the plain sign-in path is used.
            // useSsl is kept as text, and only "1" counts as true.
            AccountConfig config = CommonUtils.getSignInConfig(account.getEmail());
            if (config == null) {
                JavaMailHelper.getInstance()
                        .signIn(account.getEmail(), account.getAccessToken(), account.getProviderType(), callback);
            } else {
                signInWithDetails(account, config.imapHost, config.imapPort, config.smtpHost, config.smtpPort,
                        "1".equals(config.useSsl), callback);
            }
        } else {
            JavaMailHelper.getInstance()
                    .signIn(account.getEmail(), account.getAccessToken(), account.getProviderType(), callback);
        }
    }

    public static void signInWithCurrentAccount(ApiCallback<MailAccount> callback) {
        LogUtils2.logErrorObjects("AccountManager signInWithCurrentAccount");
        // Returns without calling callback when no account with an email is stored.
        if (isInvalidAccount(getCurrentAccount())) {
            return;
        }
        // The caller's callback is wrapped, so it is reached only through onSuccess and only when
        // one of the email checks below passes. A null callback is allowed, and every branch tests
        // for it.
        signIn(getCurrentAccount(), new ApiCallback<MailAccount>() {
            @Override
            public void onSuccess(MailAccount account) {
                // The result is adopted only when no account is current or the email matches. A
                // sign-in that finishes after another account became current is dropped, and the
                // callback is not called.
                if (AccountManager.getCurrentAccount() == null) {
                    AccountManager.setCurrentAccount(account);
                    if (callback != null) {
                        callback.onSuccess(account);
                    }
                } else if (TextUtils.isEmpty(AccountManager.getCurrentAccount().getEmail())) {
                    AccountManager.setCurrentAccount(account);
                    if (callback != null) {
                        callback.onSuccess(account);
                    }
                } else if (AccountManager.getCurrentAccount().getEmail().equals(account.getEmail())) {
                    AccountManager.setCurrentAccount(account);
                    if (callback != null) {
                        callback.onSuccess(account);
                    }
                }
            }

        });
    }

    /**
     * Passes every argument straight to JavaMailHelper.signInManually in the order received,
     * together with the account's email, access token and provider type. The callback is forwarded
     * unchanged, so success and failure are reported from there.
     */
    public static void signInWithDetails(MailAccount account, String imapUsername,
                                         String imapPassword,
                                         String imapServer, String smtpServer,
                                         boolean useSsl, ApiCallback<MailAccount> callback) {
        JavaMailHelper.getInstance()
                .signInManually(account.getEmail(), account.getAccessToken(), account.getProviderType(), imapUsername,
                        imapPassword, imapServer, smtpServer, useSsl,
                        callback);
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so an account whose email is null also counts as
     * invalid.
     */
    public static boolean isInvalidAccount(MailAccount account) {
        return account == null || TextUtils.isEmpty(account.getEmail());
    }

    /**
     * MainModel.deleteAccount and EmailLocalStore.deleteAccount run before the Paper keys are
     * cleared. The keys are removed whichever account was passed, even one that is not current.
     * Afterwards getCurrentAccount returns an empty MailAccount and getCurrentAccountEmail returns
     * "".
     */
    public static void signOut(MailAccount account) {
        if (account == null) {
            return;
        }
        MainModel.deleteAccount(account);
        EmailLocalStore.getInstance().deleteAccount(account);

        Paper.book().delete("CURRENT_ACCOUNT_EMAIL");
        Paper.book().delete("CURRENT_ACCOUNT");
    }

    /**
     * account must not be null. A code outside 1 to 5 returns defValue, but a folder getter that
     * returns null gives null, not defValue.
     */
    public static String getAccountField(MailAccount account,
                                         int whichValue,
                                         String defValue) {
        // Codes 1 to 5 use the same getters as getFolderType's return values 1 to 5, so keep both
        // in step.
        switch (whichValue) {
            case 1:
                return account.getInboxFolder();
            case 2:
                return account.getSentFolder();
            case 3:
                return account.getSpamFolder();
            case 4:
                return account.getDraftsFolder();
            case 5:
                return account.getTrashFolder();
            default:
                return defValue;
        }
    }

    public static void checkSessionTimeout() {
        // Only provider type 1 records a sign-in time, so other types never time out here.
        if (AccountManager.getCurrentAccount().getProviderType() != 1) {
            return;
        }

        // sign in again once the session has expired
        if (lastSignInTime != 0
                && (System.currentTimeMillis() - lastSignInTime) >
                3000000L) {
            // 3,000,000 ms is 50 minutes. A zero time means no type-1 sign-in has happened in this
            // process, so nothing is redone.
            AccountManager.signInWithCurrentAccount(null);
        }
    }

    public static int getFolderType(String folderName) {
        MailAccount account = AccountManager.getCurrentAccount();
        // Checks run in order and the first match wins; folderName must not be null. A name
        // matching none of these, and not "snoozed", gives 8.
        if (folderName.equals(account.getInboxFolder())) {
            return 1;
        } else if (folderName.equals(account.getSentFolder())) {
            return 2;
        } else if (folderName.equals(account.getSpamFolder())) {
            return 3;
        } else if (folderName.equals(account.getDraftsFolder())) {
            return 4;
        } else if (folderName.equals(account.getTrashFolder())) {
            return 5;
        } else if (folderName.equals(account.getDefaultFolderName())) {
            return 6;
        } else if (folderName.equals("snoozed")) {
            return 7;
        } else {
            return 8;
        }
    }

    //////////////////////SIGNATURE
    public static void setSignature(String signature) {
        // The signature is set only on the account object returned here; nothing in this method
        // writes CURRENT_ACCOUNT back to Paper.
        MailAccount account = AccountManager.getCurrentAccount();
        account.setSignature(signature);

        // Credentials is used as a key/value holder: username carries the same key used for Paper,
        // and password carries the signature text.
        Credentials cls = new Credentials();
        // With no email, the signature goes under the fixed CURRENT_SIGNATURE key; otherwise it
        // goes under the email itself. getSignature reads the same keys.
        if (TextUtils.isEmpty(account.getEmail())) {
            cls.username = "CURRENT_SIGNATURE";
            Paper.book().write("CURRENT_SIGNATURE", signature);
        } else {
            cls.username = account.getEmail();
            Paper.book().write(account.getEmail(), signature);
        }
        cls.password = signature;

        // The Signature table copy is written later on a background thread and replaces any
        // earlier row for the same key.
        AsyncTask.execute(() -> {
            long insert = EmailLocalStore.getInstance().database.getSignatureDao().insert(cls);
            LogUtils2.logErrorObjects("AccountManager change signature", insert);
        });
    }

    public static String getSignature() {
        String signature;
        // Uses the same key choice as setSignature. A signature saved while no account was current
        // is therefore not seen once an account is current, and the reverse also holds.
        MailAccount account = AccountManager.getCurrentAccount();
        if (TextUtils.isEmpty(account.getEmail())) {
            signature = Paper.book().read("CURRENT_SIGNATURE", null);
        } else {
            signature = Paper.book().read(account.getEmail(), null);
        }
        // Only a missing entry falls back to the default text. An empty string saved by
        // setSignature is returned unchanged.
        if (signature == null) {
            signature = AccountManager.getDefaultSignature();
        }
        return signature;
    }

    public static final String getDefaultSignature() {
        // Needs BaseApplication's context to be set, since both resource strings are read through
        // it. The three parts, two resource strings around a fixed name, are handed to
        // StringUtils.areNotNull, which produces the returned text.
        return StringUtils.areNotNull(new String[]{
                BaseApplication.getAppContext().getString(R.string.msg_sent_from_email_client_app_0), "Acme.Inbox",
                BaseApplication.getAppContext().getString(R.string.msg_sent_from_email_client_app_2)});
    }
}
