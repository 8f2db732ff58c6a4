package com.obralix.email2018.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

/**
 * The device's Google account, used to prefill address fields.
 */
public class AccountUtils {
    /** The first Google account's name, or "" when there is none or it may not be read. */
    public static String getAccountName(Context context) {
        try {
            Account[] accounts = AccountManager.get(context).getAccountsByType("com.google");
            return accounts.length > 0 ? accounts[0].name : "";
        } catch (SecurityException e) {
            return "";
        }
    }
}
