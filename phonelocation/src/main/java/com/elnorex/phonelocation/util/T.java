/*
 * Shows a toast with the given text and length; a null context makes both methods return without
 * showing anything.
 */
package com.elnorex.phonelocation.util;

import android.content.Context;
import android.widget.Toast;

public class T {
    public static void showShort(Context context, String message) {
        show(context, message, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, String message, int duration) {
        if (context != null) {
            Toast.makeText(context, message, duration).show();
        }
    }
}
