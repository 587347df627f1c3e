/*
 * Registers the app with WeChat every time this receiver gets a broadcast, using the app id from
 * Constant.
 */
package com.dravetix.position.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.dravetix.position.util.Constant;

/**
 * 收到广播后将应用注册到微信
 */

public class WxapiRegister extends BroadcastReceiver {

    private final String APP_ID = Constant.WXAPPID;

    @Override
    public void onReceive(Context context, Intent intent) {
        // A new API object is built for each broadcast, and registration is repeated each time
        // without checking its result.
        IWXAPI api = WXAPIFactory.createWXAPI(context, APP_ID);
        api.registerApp(APP_ID);
    }

}
