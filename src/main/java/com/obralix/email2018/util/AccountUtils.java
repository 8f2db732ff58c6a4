/*
 * Static helpers with no shared state. One reads the device's Google accounts through the platform
 * AccountManager, one cuts the domain out of an address, and one starts JavaMailHelper's queued
 * uploads in a fixed order without waiting for their results.
 */
package com.obralix.email2018.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import com.obralix.email2018.data.imap.JavaMailHelper;
import com.obralix.email2018.data.remote.client.ApiCallback;

/**
 * The device's Google account, used to prefill address fields.
 * Account helpers: the domain of an address, and the catch-up run once the mail connection is
 * back.
 */
public class AccountUtils {
    /** The first Google account's name, or "" when there is none or it may not be read. */
    public static String getAccountName(Context context) {
        try {
            // Reading accounts can throw SecurityException when the app lacks permission, and that
            // case returns the same empty result as having no account.
            Account[] accounts = AccountManager.get(context).getAccountsByType("com.google");
            return accounts.length > 0 ? accounts[0].name : "";
        } catch (SecurityException e) {
            return "";
        }
    }

    /** "example.org" for "me@example.org"; the text itself when it has no "@". */
    public static String getDomain(String email) {
        if (email == null) return "";
        return email.substring(email.lastIndexOf('@') + 1).trim();
    }

    /**
     * Sends what was queued while offline: the outbox, drafts, and the pending flag, move and
     * delete actions. As at app start, results are not awaited.
     */
    public static void sendQueuedChanges() {
        JavaMailHelper helper = JavaMailHelper.getInstance();
        // One callback that ignores results is shared by all five calls.
        ApiCallback<Boolean> ignore = CommonUtils.createEmptyCallback(Boolean.class);
        // The calls are started in this order, and none waits for the one before it.
        helper.sendOutbox(ignore);
        helper.replaceServerDrafts(ignore);
        helper.uploadDrafts(ignore);
        helper.applyPendingActions(ignore);
        helper.applyPendingDeletes(ignore);
    }
}
