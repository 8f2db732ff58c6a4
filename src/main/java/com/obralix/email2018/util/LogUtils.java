/*
 * Writes to Android's log under a caller-given tag. Messages pass through String.valueOf, so a
 * null message is logged as "null" rather than making Log throw.
 */
package com.obralix.email2018.util;

import android.util.Log;

/**
 * Tagged log helpers for the attachment and detail screens.
 */
public class LogUtils {
    public static final String TAG = "EmailApp";

    public static void logDebug(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void logDebugObjects(String tag, Object... values) {
        StringBuilder sb = new StringBuilder();
        for (Object value : values) {
            // Values are joined by single spaces with null printed as "null": ("a", null, 3) gives
            // "a null 3".
            if (sb.length() > 0) sb.append(' ');
            sb.append(value);
        }
        Log.d(tag, sb.toString());
    }

    public static void logDebugWithException(String tag, String message, Exception e) {
        // The exception's stack trace is logged with the message.
        Log.d(tag, String.valueOf(message), e);
    }

    public static void logError(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    /** An error worth reporting; there is no crash reporter, so it goes to the error log. */
    public static void reportError(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }
}
