/*
 * Singleton that starts an Alipay or WeChat payment for an order and posts the outcome as a
 * PayMembershipEvent on EventBus. setActivity must be called first; without an activity, both pay
 * methods return without posting anything. goAlipay blocks while the payment screen runs, which is
 * why calls belong on a worker thread.
 */
package com.dravetix.position.net;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.dravetix.position.info.eventbus.PayMembershipEvent;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

import de.greenrobot.event.EventBus;

/**
 * 调起支付宝/微信支付，结果以PayMembershipEvent发出；在子线程中调用
 */
public class PayDao {
    private static PayDao instance;
    private Activity activity;

    public static synchronized PayDao getInstance() {
        if (instance == null) {
            instance = new PayDao();
        }
        return instance;
    }

    public PayDao setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    /**
     * 支付宝支付，resultStatus 9000 为支付成功，之后以订单状态为准
     */
    public void goAlipay(String orderNo, String payInfo) {
        // Read once into a local so a concurrent setActivity cannot swap it part way through the
        // call.
        Activity act = activity;
        if (act == null) {
            return;
        }
        Map<String, String> result = new PayTask(act).payV2(payInfo, true);
        // A null result map is handled like any unknown status and ends in the failure branch.
        String resultStatus = result == null ? null : result.get("resultStatus");
        if ("9000".equals(resultStatus)) {
            post(true, orderNo, "支付成功");
        } else if ("6001".equals(resultStatus)) {
            post(false, orderNo, "支付已取消");
        } else {
            post(false, orderNo, "支付失败");
        }
    }

    /**
     * 微信支付，payInfo为PayReq各字段的json；请求发出后以订单状态为准
     */
    public void goWeiXinPay(String orderNo, String payInfo) {
        Activity act = activity;
        if (act == null) {
            return;
        }
        JsonObject json = new Gson().fromJson(payInfo, JsonObject.class);
        // json.get returns null for a missing key, so a payInfo without one of these fields throws
        // at getAsString instead of posting an event.
        String appId = json.get("appid").getAsString();
        IWXAPI api = WXAPIFactory.createWXAPI(act, appId);
        api.registerApp(appId);
        if (!api.isWXAppInstalled()) {
            post(false, orderNo, "您还未安装微信客户端");
            return;
        }
        PayReq req = new PayReq();
        req.appId = appId;
        req.partnerId = json.get("partnerid").getAsString();
        req.prepayId = json.get("prepayid").getAsString();
        req.packageValue = json.get("package").getAsString();
        req.nonceStr = json.get("noncestr").getAsString();
        req.timeStamp = json.get("timestamp").getAsString();
        req.sign = json.get("sign").getAsString();
        // sendReq only says whether the request reached the app, so success here means the payment
        // screen was opened, not that payment finished.
        if (api.sendReq(req)) {
            post(true, orderNo, "");
        } else {
            post(false, orderNo, "调起微信支付失败");
        }
    }

    private void post(boolean succeed, String orderNo, String msg) {
        EventBus.getDefault().post(new PayMembershipEvent().setSucceed(succeed).setOrderNo(orderNo).setMsg(msg));
    }
}
