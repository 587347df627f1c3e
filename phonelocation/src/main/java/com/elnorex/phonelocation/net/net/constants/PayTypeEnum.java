/*
 * The two in-app payment channels an order can be paid through.
 */
package com.elnorex.phonelocation.net.net.constants;

public enum PayTypeEnum {
    ALIPAY_APP, WXPAY_APP
}
