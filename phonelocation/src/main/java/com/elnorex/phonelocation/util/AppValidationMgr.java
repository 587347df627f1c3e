/*
 * Static checks on phone numbers and on passwords or other text, and a VIP check over the login
 * data cached by CacheUtils. None of the methods keeps state of its own.
 */
package com.elnorex.phonelocation.util;

import android.text.TextUtils;

import com.elnorex.phonelocation.net.net.CacheUtils;
import com.elnorex.phonelocation.net.net.common.vo.UserFeatureVO;
import com.elnorex.phonelocation.net.net.constants.FeatureEnum;

import java.util.Date;
import java.util.List;

public class AppValidationMgr {
    /**
     * 11 位大陆手机号码
     */
    public static boolean isPhone(String phone) {
        // matches needs the whole string to fit: a 1, then a digit from 3 to 9, then nine more
        // digits, so 13812345678 passes while 12345 and 12012345678 fail.
        return !TextUtils.isEmpty(phone) && phone.matches("^1[3-9]\\d{9}$");
    }

    /**
     * 含有字母和数字以外的字符
     */
    public static boolean hasSpecialCharacter(String str) {
        // Null or empty counts as having no special character; "abc123" gives false and "abc_1"
        // gives true.
        return !TextUtils.isEmpty(str) && !str.matches("^[A-Za-z0-9]+$");
    }

    /**
     * 缓存的登录信息里有未过期的 VIP 功能（expireTime 为空表示永不过期）
     */
    public static boolean isVIP() {
        // Assumes getLoginData() returns an object; only a null feature list is handled.
        List<UserFeatureVO> features = CacheUtils.getLoginData().getUserFeatures();
        if (features == null) {
            return false;
        }
        for (UserFeatureVO feature : features) {
            // after() is strict, so an expiry equal to the current instant already counts as
            // expired.
            if (feature.getFeature() == FeatureEnum.VIP
                    && (feature.getExpireTime() == null || feature.getExpireTime().after(new Date()))) {
                return true;
            }
        }
        return false;
    }
}
