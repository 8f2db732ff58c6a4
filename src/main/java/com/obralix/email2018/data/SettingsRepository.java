/*
 * Thin layer over the inherited AppPreferences: putInt forwards to setInt, and the two maps share
 * one preference store by prefixing every key, "MAP_" for attachment names and "ATTACH_" for
 * attachment ids.
 */
package com.obralix.email2018.data;

import android.content.Context;

import com.obralix.email2018.data.local.prefs.AppPreferences;

/**
 * Key/value settings of the app: plain ints, the attachment-name to saved-file map and the
 * attachment-id to local-file map, in the default SharedPreferences.
 */
public class SettingsRepository extends AppPreferences {

    public SettingsRepository(Context context) {
        super(context);
    }

    public void putInt(String key, int value) {
        setInt(key, value);
    }

    /** The saved file of an attachment name, or "" when none. */
    public String getMapEntry(String key) {
        // Because of the prefixes, an attachment name and an attachment id with the same text map
        // to different keys and never overwrite each other.
        return getString("MAP_" + key, "");
    }

    public void putMapEntry(String key, String path) {
        setString("MAP_" + key, path);
    }

    /** The local file of an attachment id, or "" when it was not downloaded. */
    public String getAttachmentPath(String attachmentId) {
        return getString("ATTACH_" + attachmentId, "");
    }

    public void setAttachmentPath(String attachmentId, String path) {
        setString("ATTACH_" + attachmentId, path);
    }
}
