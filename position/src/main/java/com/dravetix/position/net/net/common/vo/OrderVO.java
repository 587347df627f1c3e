package com.dravetix.position.net.net.common.vo;

import com.dravetix.position.net.net.constants.PayStatusEnum;

/**
 * 订单状态
 */
public class OrderVO {
    private String orderNo;
    private PayStatusEnum payStatus;
    private long productId;
    private double price;

    public String getOrderNo() {
        return orderNo;
    }

    public PayStatusEnum getPayStatus() {
        return payStatus;
    }

    public long getProductId() {
        return productId;
    }

    public double getPrice() {
        return price;
    }
}
