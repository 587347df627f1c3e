/*
 * Request body for placing an order: product id, payment type and contact phone. Each setter
 * returns this, so PayInterface.pay builds the whole body in one chain before sending it.
 */
package com.dravetix.position.net.net.common.dto;

import com.dravetix.position.net.net.BaseDto;
import com.dravetix.position.net.net.constants.PayTypeEnum;

/**
 * 下单：商品、支付方式、联系电话
 */
public class ConfirmOrderDto extends BaseDto {
    private long productId;
    private PayTypeEnum payType;
    private String phone;

    public ConfirmOrderDto setProductId(long productId) {
        this.productId = productId;
        return this;
    }

    public ConfirmOrderDto setPayType(PayTypeEnum payType) {
        this.payType = payType;
        return this;
    }

    public ConfirmOrderDto setPhone(String phone) {
        this.phone = phone;
        return this;
    }
}
