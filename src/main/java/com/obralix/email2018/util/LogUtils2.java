/*
 * Wraps android.util.Log under the fixed TAG; the public methods differ only in log level (debug,
 * verbose, info, warn or error), so the level depends on which one is called.
 */
package com.obralix.email2018.util;

import android.util.Log;

/**
 * Debug log helpers. Every method joins its values with spaces and writes one line under TAG.
 */
public class LogUtils2 {
    public static final String TAG = "EmailApp";

    private static String join(Object... values) {
        StringBuilder sb = new StringBuilder();
        // An explicit null array gives an empty line instead of an exception.
        if (values != null) {
            for (Object value : values) {
                // A space is added only once something is already written, so ("", "a") gives "a"
                // and ("id", 5, null) gives "id 5 null".
                if (sb.length() > 0) sb.append(' ');
                sb.append(value);
            }
        }
        return sb.toString();
    }

    public static void log(Object... values) {
        Log.d(TAG, join(values));
    }

    public static void logDebug(Object... values) {
        Log.d(TAG, join(values));
    }

    public static void logMessage(Object... values) {
        Log.d(TAG, join(values));
    }

    public static void logValues(Object... values) {
        Log.d(TAG, join(values));
    }

    public static void logVerbose(Object... values) {
        Log.v(TAG, join(values));
    }

    public static void logVerboseObjects(Object... values) {
        Log.v(TAG, join(values));
    }

    public static void logInfo(Object... values) {
        Log.i(TAG, join(values));
    }

    public static void logWarn(Object... values) {
        Log.w(TAG, join(values));
    }

    public static void logWarnObjects(Object... values) {
        Log.w(TAG, join(values));
    }

    public static void logError(Object... values) {
        Log.e(TAG, join(values));
    }

    public static void logErrorObjects(Object... values) {
        Log.e(TAG, join(values));
    }
}
