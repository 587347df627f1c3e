/*
 * Plain data holder for a phone number's home location with province, city, area and a type
 * string; each setter returns the same instance so several values can be set in one expression.
 */
package com.dravetix.position.info;

/**
 * 手机归属地信息
 */

public class NumberAttributionAddressInfo {
    /**
     * Every field starts null until its setter runs; nothing here checks or normalizes the values.
     */
    private String province;
    private String type;
    private String area;
    private String city;

    public String getProvince() {
        return province;
    }

    public NumberAttributionAddressInfo setProvince(String province) {
        this.province = province;
        return this;
    }

    public String getType() {
        return type;
    }

    public NumberAttributionAddressInfo setType(String type) {
        this.type = type;
        return this;
    }

    public String getArea() {
        return area;
    }

    public NumberAttributionAddressInfo setArea(String area) {
        this.area = area;
        return this;
    }

    public String getCity() {
        return city;
    }

    public NumberAttributionAddressInfo setCity(String city) {
        this.city = city;
        return this;
    }
}
