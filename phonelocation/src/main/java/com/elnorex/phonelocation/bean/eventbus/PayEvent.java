/*
 * Every setter returns this, so PayInterface builds a failure event in one expression.
 */
package com.elnorex.phonelocation.bean.eventbus;

/**
 * 支付 SDK 的结果；成功后以订单状态为准
 */
public class PayEvent {
    /**
     * False by default, so an event built without setSuccesed reads as a failure.
     */
    private boolean succesed;
    private String orderNo;
    private String msg;

    public boolean isSuccesed() {
        return succesed;
    }

    public PayEvent setSuccesed(boolean succesed) {
        this.succesed = succesed;
        return this;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public PayEvent setOrderNo(String orderNo) {
        this.orderNo = orderNo;
        return this;
    }

    public String getMsg() {
        return msg;
    }

    public PayEvent setMsg(String msg) {
        this.msg = msg;
        return this;
    }
}
