/*
 * Thin wrapper that stores the lock type and password through the shared LockManager instance,
 * passing along the context given at construction.
 */
package com.obralix.email2018.passcode.setup;

import android.content.Context;

import com.obralix.lock.themes.LockManager;

public class LockPreferences {
    private Context context;

    public LockPreferences(Context context) {
        this.context = context;
    }

    public void setLockType(int type) {
        getLockManager().setLockType(context, type);
    }

    public int getLockType() {
        return getLockManager().getLockType(context);
    }

    public void setPassword(String password) {
        getLockManager().setPassword(context, password);
    }

    /**
     * Looked up on every call rather than held in a field.
     */
    public LockManager getLockManager() {
        return LockManager.getInstance();
    }
}
