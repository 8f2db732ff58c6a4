/*
 * Wraps one private SharedPreferences file with a put that picks the editor method from the
 * value's runtime type and a get that picks the reader from the type of the default. All the put,
 * set, save and get names delegate to these two, so any of them reaches the same keys. A value
 * must be read back with a default of the type it was written with.
 */
package com.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one key/value store for session and lock flags (KEY_APP_IS_UNLOCKED, ENABLE_PASSWORD,
 * EMAIL_RESTORE, ...). Every method name reads and writes the same SharedPreferences file.
 */
public class PreferenceUtils {
    private static final String FILE = "app_settings";

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        // Checks run in this order: a null value removes the key, and anything not Boolean, Long,
        // Integer or Float, e.g. a Double 1.5, is stored as its toString text "1.5".
        if (value instanceof Boolean) editor.putBoolean(key, (Boolean) value);
        else if (value instanceof Long) editor.putLong(key, (Long) value);
        else if (value instanceof Integer) editor.putInt(key, (Integer) value);
        else if (value instanceof Float) editor.putFloat(key, (Float) value);
        else if (value == null) editor.remove(key);
        else editor.putString(key, value.toString());
        // apply saves in the background; a get right after it already sees the new value.
        editor.apply();
    }

    public static void putValue(Context context, String key, Object value) {
        put(context, key, value);
    }

    public static void save(Context context, String key, Object value) {
        put(context, key, value);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        put(context, key, value);
    }

    public static void setBoolean(Context context, String key, boolean value) {
        put(context, key, value);
    }

    public static void putString(Context context, String key, String value) {
        put(context, key, value);
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(Context context, String key, T defValue) {
        SharedPreferences p = prefs(context);
        // A missing key returns the default exactly as given, even when it is null.
        if (!p.contains(key)) return defValue;
        Object value;
        // The reader follows the default's class, so get(ctx, "k", 0) reads an int. A key stored
        // with another type makes the platform getter throw ClassCastException, and any other
        // default type must be a String or null for the final cast.
        if (defValue instanceof Boolean) value = p.getBoolean(key, (Boolean) defValue);
        else if (defValue instanceof Long) value = p.getLong(key, (Long) defValue);
        else if (defValue instanceof Integer) value = p.getInt(key, (Integer) defValue);
        else if (defValue instanceof Float) value = p.getFloat(key, (Float) defValue);
        else value = p.getString(key, (String) defValue);
        return (T) value;
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return get(context, key, defValue);
    }

    public static String getString(Context context, String key, String defValue) {
        return get(context, key, defValue);
    }
}
