/*
 * Describes one feature a product grants: whether it is limited by amount, with a text
 * description, and whether it expires, with a length and unit such as 3 and MONTH.
 */
package com.dravetix.position.net.net.common.vo;

import com.dravetix.position.net.net.constants.ExpireUnitEnum;

/**
 * 商品包含的功能
 */
public class ProductFeatureVO {
    private boolean limitAmount;
    private String amountDesc;
    private boolean limitExpireTime;
    private int expireLength;
    private ExpireUnitEnum expireUnit;

    public boolean isLimitAmount() {
        return limitAmount;
    }

    public String getAmountDesc() {
        return amountDesc;
    }

    public boolean isLimitExpireTime() {
        return limitExpireTime;
    }

    public int getExpireLength() {
        return expireLength;
    }

    public ExpireUnitEnum getExpireUnit() {
        return expireUnit;
    }
}
