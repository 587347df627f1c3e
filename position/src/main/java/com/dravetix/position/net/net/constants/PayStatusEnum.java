/*
 * The four payment states an order in OrderVO can report.
 */
package com.dravetix.position.net.net.constants;

/**
 * 订单支付状态
 */
public enum PayStatusEnum {
    PENDING,
    PAID,
    REFUNDED,
    CLOSED
}
