/*
 * Event carrying whether an order sync succeeded and a result text; the setters return this, so it
 * can be built and posted in one chain.
 */
package com.dravetix.position.net.requestInterface;

/**
 * 订单同步的结果
 */
public class PayResultEvent {
    private boolean success;
    private String result;

    public boolean isSuccess() {
        return success;
    }

    public PayResultEvent setSuccess(boolean success) {
        this.success = success;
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
