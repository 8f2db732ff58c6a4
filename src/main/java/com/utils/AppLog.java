/*
 * Writes debug messages under one tag, prefixed with the simple class name and method name of the
 * first stack frame outside AppLog.
 */
package com.utils;

import android.util.Log;

/**
 * Debug log that tags each message with the calling class and method, since many messages are
 * empty or short.
 */
public class AppLog {
    private static final String TAG = "AppLog";

    public static void log(String message) {
        Log.d(TAG, caller() + " " + message);
    }

    public static void d(String message) {
        log(message);
    }

    private static String caller() {
        // A fresh Throwable captures the current stack, and the AppLog frames (caller, log, d) are
        // skipped, so log and d name the same caller, e.g. "MainActivity.onCreate hello".
        StackTraceElement[] trace = new Throwable().getStackTrace();
        for (StackTraceElement e : trace) {
            if (!e.getClassName().equals(AppLog.class.getName())) {
                String cls = e.getClassName();
                // Only the package is cut off, so a nested class keeps its outer name, as in
                // "Outer$Inner.run".
                return cls.substring(cls.lastIndexOf('.') + 1) + "." + e.getMethodName();
            }
        }
        return "";
    }
}
