/*
 * Keeps the user's settings as named keys read and written through the inherited getBoolean,
 * getString and matching setters. One process-wide instance is bound to the application context:
 * getInstance(Context) creates it on the first call, and getInstance() reaches it through
 * BaseApplication's context. Each getter supplies the default used until its setter first writes
 * the key; the Bcc list is stored as a single string converted by StringListConverter.
 */
package com.obralix.email2018.util;

import android.content.Context;

import com.obralix.email2018.BaseApplication;
import com.obralix.email2018.data.local.StringListConverter;
import com.obralix.email2018.data.model.Contact;

import java.util.List;

/**
 * The app's settings switches, kept in the default SharedPreferences.
 */
public class AppPreferences extends com.obralix.email2018.data.local.prefs.AppPreferences {
    private static AppPreferences instance;

    /**
     * Private, so getInstance holds the only instance.
     */
    private AppPreferences(Context context) {
        super(context);
    }

    /**
     * Synchronized, so two first calls on different threads cannot create two instances; the
     * application context is kept instead of the caller's, so no screen is held for the life of
     * the process.
     */
    public static synchronized AppPreferences getInstance(Context context) {
        if (instance == null) {
            instance = new AppPreferences(context.getApplicationContext());
        }
        return instance;
    }

    /** Throws while the application context is not set yet. */
    public static AppPreferences getInstance() {
        return getInstance(BaseApplication.getAppContext());
    }

    public boolean isNewMailNotifyEnabled() {
        // Defaults to true: new-mail notifications are on until the user turns them off.
        return getBoolean("NEW_MAIL_NOTIFY", true);
    }

    public void setNewMailNotifyEnabled(boolean enabled) {
        setBoolean("NEW_MAIL_NOTIFY", enabled);
    }

    public boolean isNotifySoundEnabled() {
        return getBoolean("NOTIFY_SOUND", true);
    }

    public void setNotifySoundEnabled(boolean enabled) {
        setBoolean("NOTIFY_SOUND", enabled);
    }

    public boolean isAutoBccEnabled() {
        // The three auto-Bcc switches are stored under separate keys and all default to off.
        return getBoolean("AUTO_BCC", false);
    }

    public void setAutoBccEnabled(boolean enabled) {
        setBoolean("AUTO_BCC", enabled);
    }

    public boolean isAutoBccMeEnabled() {
        return getBoolean("AUTO_BCC_ME", false);
    }

    public void setAutoBccMeEnabled(boolean enabled) {
        setBoolean("AUTO_BCC_ME", enabled);
    }

    public boolean isAutoBccOthersEnabled() {
        return getBoolean("AUTO_BCC_OTHERS", false);
    }

    public void setAutoBccOthersEnabled(boolean enabled) {
        setBoolean("AUTO_BCC_OTHERS", enabled);
    }

    /** The addresses always put in Bcc when auto-Bcc to others is on. */
    public List<Contact> getBccOthers() {
        // With no saved list, the empty default string is passed to StringListConverter.
        return StringListConverter.fromString(getString("BCC_OTHERS", ""));
    }

    public void saveBccOthers(List<Contact> contacts) {
        setString("BCC_OTHERS", StringListConverter.fromList(contacts));
    }

    public boolean isAvatarEnabled() {
        // Avatars are shown by default; image resizing is off by default.
        return getBoolean("SHOW_AVATAR", true);
    }

    public void setAvatarEnabled(boolean enabled) {
        setBoolean("SHOW_AVATAR", enabled);
    }

    public boolean isResizeEnabled() {
        return getBoolean("RESIZE_IMAGE", false);
    }

    public void setResizeEnabled(boolean enabled) {
        setBoolean("RESIZE_IMAGE", enabled);
    }

    /** Records whether the last mail list delivery started a sync. */
    public void markSynced() {
        // Both markers write the same key, true after a sync and false when one was skipped.
        setBoolean("LAST_LIST_SYNCED", true);
    }

    public void markSyncSkipped() {
        setBoolean("LAST_LIST_SYNCED", false);
    }
}
