/*
 * Request body holding only the phone number an SMS code is sent to.
 */
package com.elnorex.phonelocation.net.net.common.dto;

import com.elnorex.phonelocation.net.net.BaseDto;

public class SendSmsCodeDto extends BaseDto {

    private String phoneNumber;

    public SendSmsCodeDto(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
