/*
 * A chainable result event whose setters return this.
 */
package com.elnorex.phonelocation.bean.eventbus;

/**
 * 订单状态轮询的最终结果
 */
public class PayResultEvent {
    /**
     * False until setSucces(true), so a default event reports failure; result holds the
     * accompanying text.
     */
    private boolean succes;
    private String result;

    public boolean isSucces() {
        return succes;
    }

    public PayResultEvent setSucces(boolean succes) {
        this.succes = succes;
        return this;
    }

    public String getResult() {
        return result;
    }

    public PayResultEvent setResult(String result) {
        this.result = result;
        return this;
    }
}
