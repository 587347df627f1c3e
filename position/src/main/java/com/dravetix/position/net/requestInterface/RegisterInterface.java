/*
 * Sends registration and SMS-code requests on the network executor and reports the results through
 * the default EventBus. Both registration calls pass the server response to post(), which copies
 * its code and message into a RegisterResponseBean. sendSms instead wraps its response in a
 * SendSmsCodeEvent.
 */
package com.dravetix.position.net.requestInterface;

import com.dravetix.position.info.eventbus.SendSmsCodeEvent;
import com.dravetix.position.net.RegisterResponseBean;
import com.dravetix.position.net.ResponseHeadBean;
import com.dravetix.position.net.net.ApiResponse;
import com.dravetix.position.net.net.AppExecutors;
import com.dravetix.position.net.net.HttpUtils;
import com.dravetix.position.net.net.common.CommonApiService;
import com.dravetix.position.net.net.common.dto.RegisterBySmsCodeDto;
import com.dravetix.position.net.net.common.dto.RegisterUserDto;
import com.dravetix.position.net.net.common.dto.SendSmsCodeDto;

import de.greenrobot.event.EventBus;

//注册相关请求接口
public class RegisterInterface {

    public static void loadRegister(String userName, String password) {
        AppExecutors.runNetworkIO(() -> post(HttpUtils.getInstance().getService(CommonApiService.class)
                .register(new RegisterUserDto(userName, password))));
    }

    /**
     * Same path as loadRegister, with the SMS code added to the request body.
     */
    public static void loadSmsCodeRegister(String userName, String password, String smsCode) {
        AppExecutors.runNetworkIO(() -> post(HttpUtils.getInstance().getService(CommonApiService.class)
                .registerBySmsCode(new RegisterBySmsCodeDto(userName, password, smsCode))));
    }

    public static void sendSms(String phone) {
        // The request finishes before the event is built, so the event carries the completed
        // response.
        AppExecutors.runNetworkIO(() -> EventBus.getDefault().post(new SendSmsCodeEvent(
                HttpUtils.getInstance().getService(CommonApiService.class).sendSmsCode(new SendSmsCodeDto(phone)))));
    }

    //结果以 RegisterResponseBean 发出，resultCode 为 "0" 即成功
    private static void post(ApiResponse apiResponse) {
        RegisterResponseBean bean = new RegisterResponseBean();
        // String.valueOf turns the numeric code into text, so 0 becomes "0" and 900 becomes "900".
        bean.setHead(new ResponseHeadBean()
                .setResultCode(String.valueOf(apiResponse.getCode()))
                .setResultMsg(apiResponse.getMessage()));
        EventBus.getDefault().post(bean);
    }
}
