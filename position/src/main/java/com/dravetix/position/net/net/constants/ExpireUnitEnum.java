/*
 * Units for a product's validity period; each carries the display text that follows a length.
 */
package com.dravetix.position.net.net.constants;

/**
 * 有效期单位
 */
public enum ExpireUnitEnum {
    DAY("天"),
    MONTH("个月"),
    YEAR("年");

    private final String desc;

    ExpireUnitEnum(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }
}
