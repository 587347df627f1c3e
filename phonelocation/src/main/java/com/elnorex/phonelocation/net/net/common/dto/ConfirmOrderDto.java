/*
 * Request to create an order for one product, with the chosen pay type and a phone number. All
 * three values are fixed in the constructor.
 */
package com.elnorex.phonelocation.net.net.common.dto;

import com.elnorex.phonelocation.net.net.BaseDto;
import com.elnorex.phonelocation.net.net.constants.PayTypeEnum;

public class ConfirmOrderDto extends BaseDto {

    private long productId;
    private PayTypeEnum payType;
    private String phone;

    public ConfirmOrderDto(long productId, PayTypeEnum payType, String phone) {
        this.productId = productId;
        this.payType = payType;
        this.phone = phone;
    }
}
