/*
 * Starts an Alipay or WeChat payment for a confirmed order and reports the result as a PayEvent on
 * the default EventBus. setActivity must be called before pay; without an activity, pay returns
 * and posts nothing. For Alipay the order's payInfo is passed unchanged; for WeChat it is parsed
 * as JSON into a PayReq. Each branch that runs to its end posts one event carrying the order
 * number.
 */
package com.elnorex.phonelocation.net;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.elnorex.phonelocation.bean.eventbus.PayEvent;
import com.elnorex.phonelocation.net.net.common.vo.ConfirmOrderVO;
import com.elnorex.phonelocation.net.net.constants.PayTypeEnum;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

import de.greenrobot.event.EventBus;

/**
 * 调起支付宝/微信支付，结果以 PayEvent 发出；须在子线程中调用
 */
public class PayDao {
    /**
     * One lazily created instance is shared by all callers, so pay uses whichever activity was set
     * last.
     */
    private static PayDao instance;
    private Activity activity;

    public static synchronized PayDao getInstance() {
        if (instance == null) {
            instance = new PayDao();
        }
        return instance;
    }

    /**
     * Returns this so calls can chain, as in getInstance().setActivity(a).pay(type, order).
     */
    public PayDao setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public void pay(PayTypeEnum payType, ConfirmOrderVO order) {
        if (activity == null) {
            return;
        }
        // Any pay type other than ALIPAY_APP is sent to WeChat.
        if (payType == PayTypeEnum.ALIPAY_APP) {
            aliPay(order.getOrderNo(), order.getPayInfo());
        } else {
            wxPay(order.getOrderNo(), order.getPayInfo());
        }
    }

    /**
     * resultStatus 9000 为支付完成，6001 为用户取消
     */
    private void aliPay(String orderNo, String payInfo) {
        // payV2 blocks until Alipay returns, which is why this class must be called off the main
        // thread.
        Map<String, String> result = new PayTask(activity).payV2(payInfo, true);
        // A null result map leaves resultStatus null, which ends in the failure branch.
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
     * payInfo 为微信 PayReq 各字段的 json
     */
    private void wxPay(String orderNo, String payInfo) {
        JsonObject json = new Gson().fromJson(payInfo, JsonObject.class);
        // JsonObject.get returns null for a missing key, so a payInfo lacking any of these fields
        // throws here and no event is posted.
        String appId = json.get("appid").getAsString();
        IWXAPI api = WXAPIFactory.createWXAPI(activity, appId);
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
        // True means only that the request was handed to WeChat; in that case the event is posted
        // with an empty message.
        if (api.sendReq(req)) {
            post(true, orderNo, "");
        } else {
            post(false, orderNo, "调起微信支付失败");
        }
    }

    private void post(boolean succesed, String orderNo, String msg) {
        EventBus.getDefault().post(new PayEvent().setSuccesed(succesed).setOrderNo(orderNo).setMsg(msg));
    }
}
