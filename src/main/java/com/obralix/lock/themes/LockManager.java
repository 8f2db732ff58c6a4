/*
 * Stores the lock type and the secret in one private SharedPreferences file through a single
 * shared instance. Every call resolves the file from the application context, so any Context works
 * and the object holds no state. Writes use apply, which updates memory at once and saves to disk
 * in the background.
 */
package com.obralix.lock.themes;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the lock type (1 passcode, 0 pattern) and the secret in private preferences. The secret is
 * kept as given, because callers compare it as text and count its digits.
 */
public class LockManager {
    private static final LockManager INSTANCE = new LockManager();

    public static LockManager getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("lock_themes", Context.MODE_PRIVATE);
    }

    public void setLockType(Context context, int type) {
        prefs(context).edit().putInt("lock_type", type).apply();
    }

    public int getLockType(Context context) {
        // With nothing stored, the type reads as 0, the same as an explicit 0.
        return prefs(context).getInt("lock_type", 0);
    }

    public void setPassword(Context context, String password) {
        prefs(context).edit().putString("password", password).apply();
    }

    public String getPassword(Context context) {
        // An unset secret reads as an empty string, never null.
        return prefs(context).getString("password", "");
    }
}
