/*
 * Validates phone and text input, showing a toast for bad phone input, and decides VIP status from
 * the cached login features.
 */
package com.dravetix.position.util;

import android.content.Context;
import android.text.TextUtils;

import com.dravetix.position.net.net.CacheUtils;
import com.dravetix.position.net.net.common.vo.UserFeatureVO;
import com.dravetix.position.net.net.constants.FeatureEnum;

import java.util.Date;
import java.util.List;

/**
 * 输入校验和会员判断
 */
public class ValidationUtil {

    public static boolean isPhone(String phone) {
        // Matches 11 digits that start with 1 and have 3 to 9 as the second digit: 13800000000
        // passes and 12800000000 fails.
        return phone != null && phone.matches("^1[3-9]\\d{9}$");
    }

    //只允许字母和数字
    public static boolean hasSpecialCharacter(String s) {
        // An empty string matches the pattern and so counts as having none; null also gives false.
        return s != null && !s.matches("^[A-Za-z0-9]*$");
    }

    public static boolean isInputPhoneSucceed(Context context, String phone) {
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showShort(context, "请输入手机号码");
            return false;
        }
        // Trimming happens only here, so surrounding spaces pass this check.
        if (!isPhone(phone.trim())) {
            ToastUtil.showShort(context, "请输入正确的手机号码");
            return false;
        }
        return true;
    }

    //已开通且未过期的 VIP 功能
    public static boolean isVIP() {
        // One active VIP entry is enough to return true.
        List<UserFeatureVO> features = CacheUtils.getLoginData().getUserFeatures();
        if (features == null) {
            return false;
        }
        Date now = new Date();
        for (UserFeatureVO feature : features) {
            if (feature.getFeature() == FeatureEnum.VIP
                    && (feature.getExpireTime() == null || feature.getExpireTime().after(now))) {
                return true;
            }
        }
        return false;
    }
}
