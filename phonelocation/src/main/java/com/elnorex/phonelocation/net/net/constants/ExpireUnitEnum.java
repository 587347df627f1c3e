/*
 * Units of a validity period; each unit carries the Chinese suffix shown after a number, such as
 * "个月" for MONTH.
 */
package com.elnorex.phonelocation.net.net.constants;

public enum ExpireUnitEnum {
    DAY("天"), MONTH("个月"), YEAR("年");

    private final String desc;

    ExpireUnitEnum(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }
}
