/*
 * Event that wraps the ApiResponse of the verification-code request, so subscribers can read its
 * code and message.
 */
package com.dravetix.position.info.eventbus;

import com.dravetix.position.net.net.ApiResponse;

/**
 * 发送注册验证码的结果
 */
public class SendSmsCodeEvent {
    private ApiResponse apiResponse;

    public SendSmsCodeEvent(ApiResponse apiResponse) {
        this.apiResponse = apiResponse;
    }

    public ApiResponse getApiResponse() {
        return apiResponse;
    }
}
