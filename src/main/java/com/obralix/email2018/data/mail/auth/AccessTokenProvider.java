/*
 * Gets a Gmail OAuth2 token through the platform AccountManager without blocking the caller.
 * fetchAccessToken runs the blocking AccountManager calls on a new thread per call and posts the
 * outcome to the main looper. Callers therefore always receive the result on the main thread,
 * exactly once per call.
 */
package com.obralix.email2018.data.mail.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.os.Handler;
import android.os.Looper;

import com.obralix.email2018.BaseApplication;
import com.obralix.email2018.util.LogUtils2;

/**
 * Supplies the OAuth2 token for a Google account (provider type 1) from the platform's
 * AccountManager, for the XOAUTH2 sign-in to the Gmail IMAP and SMTP servers.
 */
public class AccessTokenProvider {
    private static final String ACCOUNT_TYPE = "com.google";
    private static final String SCOPE = "oauth2:https://mail.google.com/";

    private static AccessTokenProvider instance;

    public interface TokenCallback {
        /** The token, or null when none could be had. */
        void onToken(String token);
    }

    public static synchronized AccessTokenProvider getInstance() {
        if (instance == null) {
            instance = new AccessTokenProvider();
        }
        return instance;
    }

    /**
     * Fetches a fresh token on a worker thread (a cached one is invalidated first, since it may
     * have expired) and hands it to callback on the main thread.
     */
    public void fetchAccessToken(String email, TokenCallback callback) {
        new Thread(() -> {
            String token = null;
            try {
                AccountManager accountManager = AccountManager.get(BaseApplication.getAppContext());
                Account account = new Account(email, ACCOUNT_TYPE);
                // With notifyAuthFailure true, when the user still has to grant access, the
                // platform shows a notification and this call returns null instead of a token.
                token = accountManager.blockingGetAuthToken(account, SCOPE, true);
                if (token != null) {
                    // A cached token may be expired, so it is dropped and fetched again; when the
                    // first call returned null there is nothing to refresh.
                    accountManager.invalidateAuthToken(ACCOUNT_TYPE, token);
                    token = accountManager.blockingGetAuthToken(account, SCOPE, true);
                }
            } catch (Exception e) {
                // On any failure the callback still runs. token is null, or it still holds the
                // first, already invalidated token if only the second fetch threw.
                LogUtils2.logErrorObjects("AccessTokenProvider fetchAccessToken", e.toString());
            }
            final String result = token;
            new Handler(Looper.getMainLooper()).post(() -> callback.onToken(result));
        }).start();
    }
}
