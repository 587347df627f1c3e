/*
 * Result of a membership payment: a success flag, a message and an order number, set through
 * setters that return this. Until set, both strings are null and the flag is false.
 */
package com.dravetix.position.info.eventbus;

/**
 * 支付会员的结果
 */

public class PayMembershipEvent {
    private String msg;
    private boolean succeed;
    private String orderNo;

    public String getMsg() {
        return msg;
    }

    public PayMembershipEvent setMsg(String msg) {
        this.msg = msg;
        return this;
    }

    public boolean isSucceed() {
        return succeed;
    }

    public PayMembershipEvent setSucceed(boolean succeed) {
        this.succeed = succeed;
        return this;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public PayMembershipEvent setOrderNo(String orderNo) {
        this.orderNo = orderNo;
        return this;
    }
}
