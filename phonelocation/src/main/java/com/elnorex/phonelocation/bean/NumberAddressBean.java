/*
 * Holds province, city, area and type for one number as plain strings. Each setter returns this,
 * so a lookup can fill all four fields in one chained expression.
 */
package com.elnorex.phonelocation.bean;

/**
 * 手机归属地信息(本地 phone.db)
 */
public class NumberAddressBean {
    /**
     * Any field that is not set stays null.
     */
    private String province;
    private String type;
    private String area;
    private String city;

    public String getProvince() {
        return province;
    }

    public NumberAddressBean setProvince(String province) {
        this.province = province;
        return this;
    }

    public String getType() {
        return type;
    }

    public NumberAddressBean setType(String type) {
        this.type = type;
        return this;
    }

    public String getArea() {
        return area;
    }

    public NumberAddressBean setArea(String area) {
        this.area = area;
        return this;
    }

    public String getCity() {
        return city;
    }

    public NumberAddressBean setCity(String city) {
        this.city = city;
        return this;
    }
}
