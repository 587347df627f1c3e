/*
 * On any broadcast delivered to it, re-registers the app with the WeChat OpenSDK using the wxappId
 * from cached login config.
 */
package com.elnorex.phonelocation.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.elnorex.phonelocation.net.net.CacheUtils;

/**
 * 功能描述：微信重新注册
 */

public class AppRegister extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing wxappId falls back to an empty string for both calls.
        final IWXAPI msgApi = WXAPIFactory.createWXAPI(context, CacheUtils.getLoginData().getConfig("wxappId", ""));
        msgApi.registerApp(CacheUtils.getLoginData().getConfig("wxappId", ""));
    }
}
