/*
 * Base class for request bodies; each instance gets the device fingerprint when it is constructed.
 */
package com.dravetix.position.net.net;

import android.provider.Settings;
import android.text.TextUtils;

import com.dravetix.position.base.BaseApplication;
import com.dravetix.position.util.SharePreferenceUtils;

import java.util.UUID;

/**
 * 所有请求体的基类
 */
public class BaseDto {
    //本机唯一识别码
    public String deviceFingerPrint = fingerPrint();
    public String application;

    private static String fingerPrint() {
        // Resolved once and stored: first the saved value, then ANDROID_ID, then a random UUID
        // without dashes, so later requests reuse the same id. It needs BaseApplication.onCreate
        // to have set appContext.
        String id = (String) SharePreferenceUtils.get("device_finger_print", "");
        if (TextUtils.isEmpty(id)) {
            id = Settings.Secure.getString(BaseApplication.appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (TextUtils.isEmpty(id)) {
                id = UUID.randomUUID().toString().replace("-", "");
            }
            SharePreferenceUtils.put("device_finger_print", id);
        }
        return id;
    }
}
