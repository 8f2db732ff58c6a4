/*
 * Thin wrapper over the default SharedPreferences that reads and writes booleans, ints and strings
 * by key, plus a fixed key for the attachment save path. Every setter opens a new editor and calls
 * apply(), so the write reaches disk asynchronously while reads through these preferences see the
 * new value at once.
 */
package com.obralix.email2018.data.local.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class AppPreferences {
    private SharedPreferences preferences;
    /**
     * Replaced on every setter call, so no pending edits carry over between writes.
     */
    private SharedPreferences.Editor editor;


    public AppPreferences(Context context) {
        this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Keys that were never set read as false.
     */
    public boolean getBoolean(String key) {
        return this.preferences.getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defau) {
        return this.preferences.getBoolean(key, defau);
    }

    public void setBoolean(String key, boolean data) {
        this.editor = this.preferences.edit();
        this.editor.putBoolean(key, data);
        this.editor.apply();
    }

    public int getInt(String key, int defau) {
        return this.preferences.getInt(key, defau);
    }

    public void setInt(String key, int data) {
        this.editor = this.preferences.edit();
        this.editor.putInt(key, data);
        this.editor.apply();
    }

    public String getString(String key, String defau) {
        return this.preferences.getString(key, defau);
    }

    public void setString(String key, String data) {
        this.editor = this.preferences.edit();
        this.editor.putString(key, data);
        this.editor.apply();
    }

    public String getAttachmentPath() {
        return this.preferences.getString("PATH_SAVE_ATTACH_FILES", "");
    }

    public void setAttachmentPath(String path) {
        this.editor = this.preferences.edit();
        this.editor.putString("PATH_SAVE_ATTACH_FILES", path);
        this.editor.apply();
    }
}
