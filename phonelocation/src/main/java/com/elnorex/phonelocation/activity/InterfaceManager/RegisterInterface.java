/*
 * Runs each registration request on the network executor. The two register calls share post, which
 * turns the response into a RegisterResponseBean head. sendSms posts the raw response wrapped in a
 * SendSmsCodeEvent.
 */
package com.elnorex.phonelocation.activity.InterfaceManager;

import com.elnorex.phonelocation.bean.eventbus.SendSmsCodeEvent;
import com.elnorex.phonelocation.net.RegisterResponseBean;
import com.elnorex.phonelocation.net.ResponseHeadBean;
import com.elnorex.phonelocation.net.net.ApiResponse;
import com.elnorex.phonelocation.net.net.AppExecutors;
import com.elnorex.phonelocation.net.net.HttpUtils;
import com.elnorex.phonelocation.net.net.common.CommonApiService;
import com.elnorex.phonelocation.net.net.common.dto.RegisterBySmsCodeDto;
import com.elnorex.phonelocation.net.net.common.dto.RegisterUserDto;
import com.elnorex.phonelocation.net.net.common.dto.SendSmsCodeDto;

import de.greenrobot.event.EventBus;

/**
 * Registration calls; results are posted as RegisterResponseBean and SendSmsCodeEvent.
 */
public class RegisterInterface {
    /**
     * Sends account and password only. loadSmsCodeRegister adds the SMS code, and both end in the
     * same event type, so a subscriber cannot tell them apart by class.
     */
    public static void loadRegister(String userName, String password) {
        AppExecutors.runNetworkIO(() -> post(HttpUtils.getInstance().getService(CommonApiService.class)
                .register(new RegisterUserDto(userName, password))));
    }

    public static void loadSmsCodeRegister(String userName, String password, String smsCode) {
        AppExecutors.runNetworkIO(() -> post(HttpUtils.getInstance().getService(CommonApiService.class)
                .registerBySmsCode(new RegisterBySmsCodeDto(userName, password, smsCode))));
    }

    /**
     * The response is not checked, so success and failure alike reach subscribers inside the
     * event.
     */
    public static void sendSms(String phone) {
        AppExecutors.runNetworkIO(() -> EventBus.getDefault().post(new SendSmsCodeEvent(
                HttpUtils.getInstance().getService(CommonApiService.class).sendSmsCode(new SendSmsCodeDto(phone)))));
    }

    /**
     * Copies only the code and message. The code becomes text, so 0 reads as "0", matching the
     * head that LoginInterface posts.
     */
    private static void post(ApiResponse response) {
        RegisterResponseBean bean = new RegisterResponseBean();
        bean.setHead(new ResponseHeadBean().setResultCode(String.valueOf(response.getCode()))
                .setResultMsg(response.getMessage()));
        EventBus.getDefault().post(bean);
    }
}
