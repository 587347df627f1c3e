/*
 * Static helpers over a private preferences file of the application context. sp() looks the file
 * up by name on each call. put picks the typed setter from the runtime class of the value.
 */
package com.elnorex.phonelocation.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.elnorex.phonelocation.MyApplication;

/**
 * Values kept in one preferences file; the type of the default (or of the value) picks the getter.
 */
public class SharePreferenceUtils {
    /**
     * Renaming this points every read at another file, which starts empty.
     */
    public static final String FILE_NAME = "phone_location";

    private static SharedPreferences sp() {
        return MyApplication.appContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = sp().edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Any other type, such as a Double or a JSON string, is stored as its toString() text.
            // A null value goes to putString as null, which SharedPreferences treats as removing
            // the key.
            editor.putString(key, value == null ? null : value.toString());
        }
        // apply updates the in-memory values at once and writes to disk later, so a get right
        // after put already sees the new value.
        editor.apply();
    }

    public static Object get(String key, Object defaultValue) {
        SharedPreferences sp = sp();
        if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        }
        // Any other default, including null, is cast to String, so a default of another class,
        // such as Double, throws ClassCastException, as does a key stored under a different type.
        return sp.getString(key, (String) defaultValue);
    }
}
