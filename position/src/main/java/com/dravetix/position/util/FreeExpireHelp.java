/*
 * Decides whether the user must pay by reading the "ischarge" config flag from cached login data,
 * with false passed as the fallback.
 */
package com.dravetix.position.util;

import com.dravetix.position.net.net.CacheUtils;

/**
 * 免费试用过期 助手
 */
public class FreeExpireHelp {
    public static boolean isNeedPay() {
        return CacheUtils.getLoginData().getConfigBoolean("ischarge", false);
    }

}
