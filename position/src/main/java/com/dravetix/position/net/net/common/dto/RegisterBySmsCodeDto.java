/*
 * Carries the user name, password and SMS code for registering with a code;
 * RegisterInterface.loadSmsCodeRegister fills it through the constructor.
 */
package com.dravetix.position.net.net.common.dto;

import com.dravetix.position.net.net.BaseDto;

/**
 * 短信验证码注册
 */
public class RegisterBySmsCodeDto extends BaseDto {
    private String userName;
    private String password;
    private String smsCode;

    public RegisterBySmsCodeDto(String userName, String password, String smsCode) {
        this.userName = userName;
        this.password = password;
        this.smsCode = smsCode;
    }
}
