/*
 * Stores and reads typed values in one private preferences file. put picks the editor method from
 * the value's runtime type, and get picks the getter from the default's type, so a read must pass
 * a default of the type that was written.
 */
package com.dravetix.position.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.dravetix.position.base.BaseApplication;

/**
 * SharedPreferences 存取
 */
public class SharePreferenceUtils {
    public static final String FILE_NAME = "share_data";

    private static SharedPreferences sp() {
        return BaseApplication.appContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void put(String key, Object object) {
        SharedPreferences.Editor editor = sp().edit();
        if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else {
            // Any other type is stored as its toString text, and null stores a null string.
            editor.putString(key, object == null ? null : object.toString());
        }
        // apply writes asynchronously, so this call returns before the disk write finishes.
        editor.apply();
    }

    public static Object get(String key, Object defaultObject) {
        SharedPreferences sp = sp();
        if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        }
        // Null and String defaults read a string; this cast requires any other default to be a
        // String.
        return sp.getString(key, (String) defaultObject);
    }

    public static void remove(String key) {
        sp().edit().remove(key).apply();
    }
}
