/*
 * Request body for registering with a user name, password and SMS code; the constructor sets all
 * three and there are no getters.
 */
package com.elnorex.phonelocation.net.net.common.dto;

import com.elnorex.phonelocation.net.net.BaseDto;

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
