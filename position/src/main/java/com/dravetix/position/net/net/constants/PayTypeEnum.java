/*
 * Payment channels; PayInterface.pay routes ALIPAY_APP to goAlipay and any other value to
 * goWeiXinPay.
 */
package com.dravetix.position.net.net.constants;

/**
 * 支付方式
 */
public enum PayTypeEnum {
    ALIPAY_APP,
    WXPAY_APP
}
