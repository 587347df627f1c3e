/*
 * Every request body inherits two fields: a device fingerprint and the app's package name. Both
 * are computed when a DTO is constructed. The fingerprint is the ANDROID_ID, or else a random id
 * kept in preferences, so it stays stable across restarts.
 */
package com.elnorex.phonelocation.net.net;

import android.provider.Settings;
import android.text.TextUtils;

import com.elnorex.phonelocation.MyApplication;
import com.elnorex.phonelocation.util.SharePreferenceUtils;

import java.util.UUID;

/**
 * Base of every request body: the device finger print and the application package.
 */
public class BaseDto {
    /**
     * Field initializers run on every construction; if the application context is not yet set,
     * both fields are null.
     */
    public String deviceFingerPrint = fingerPrint();
    public String application = MyApplication.appContext == null ? null : MyApplication.appContext.getPackageName();

    private static String fingerPrint() {
        if (MyApplication.appContext == null) {
            return null;
        }
        String id = Settings.Secure.getString(MyApplication.appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(id)) {
            // 没有 ANDROID_ID 时用一次生成的随机码
            id = (String) SharePreferenceUtils.get("device_finger_print", "");
            if (TextUtils.isEmpty(id)) {
                // A UUID without its dashes leaves 32 hex characters.
                id = UUID.randomUUID().toString().replace("-", "");
                // Stored on first creation, so later DTOs and later app starts reuse the same
                // value.
                SharePreferenceUtils.put("device_finger_print", id);
            }
        }
        return id;
    }
}
