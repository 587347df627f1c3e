/*
 * Holds an order's payment status as one of PayStatusEnum's four values.
 */
package com.dravetix.position.net.net.common.vo;

import com.dravetix.position.net.net.constants.PayStatusEnum;

/**
 * 订单状态
 */
public class OrderVO {
    private PayStatusEnum payStatus;

    public PayStatusEnum getPayStatus() {
        return payStatus;
    }
}
