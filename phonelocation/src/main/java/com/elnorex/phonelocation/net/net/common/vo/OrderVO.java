package com.elnorex.phonelocation.net.net.common.vo;

import com.elnorex.phonelocation.net.net.constants.PayStatusEnum;

public class OrderVO {
    private String orderNo;
    private PayStatusEnum payStatus;
    private long productId;
    private double price;

    public PayStatusEnum getPayStatus() {
        return payStatus;
    }
}
