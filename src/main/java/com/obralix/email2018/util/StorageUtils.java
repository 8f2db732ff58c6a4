/*
 * Asks the platform for the app's external files directories, skips the first one, which is the
 * primary storage, and returns the root of the first other directory whose storage is mounted, or
 * null when none qualifies.
 */
package com.obralix.email2018.util;

import android.content.Context;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.support.v4.os.EnvironmentCompat;

import java.io.File;

/**
 * Finds a removable storage (SD card) next to the primary one.
 */
public class StorageUtils {
    /** The root of the first removable storage, or null when there is none. */
    public static String getSecondaryStoragePath(Context context) {
        File[] dirs = ContextCompat.getExternalFilesDirs(context, null);
        // Entries can be null when a volume is not available, so each one is checked before its
        // state is read.
        for (int i = 1; i < dirs.length; i++) {
            File dir = dirs[i];
            if (dir == null || !Environment.MEDIA_MOUNTED.equals(EnvironmentCompat.getStorageState(dir))) continue;
            String path = dir.getAbsolutePath();
            int app = path.indexOf("/Android/data/");
            // The app-specific tail is cut off, so "/storage/X/Android/data/p/files" gives
            // "/storage/X". When the marker is missing (-1) or sits at index 0, the whole path is
            // returned.
            return app > 0 ? path.substring(0, app) : path;
        }
        return null;
    }
}
