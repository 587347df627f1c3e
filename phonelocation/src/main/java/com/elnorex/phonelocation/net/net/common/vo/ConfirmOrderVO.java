/*
 * Read-only response holding an order number and its payment info text.
 */
package com.elnorex.phonelocation.net.net.common.vo;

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
