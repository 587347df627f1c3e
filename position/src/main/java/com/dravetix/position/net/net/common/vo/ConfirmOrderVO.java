/*
 * Order result that PayInterface.pay reads: the order number and pay info passed on to PayDao.
 */
package com.dravetix.position.net.net.common.vo;

/**
 * 下单结果：订单号和交给支付 SDK 的支付信息
 */
public class ConfirmOrderVO {
    private String orderNo;
    private String payInfo;

    public String getOrderNo() {
        return orderNo;
    }

    public String getPayInfo() {
        return payInfo;
    }
}
