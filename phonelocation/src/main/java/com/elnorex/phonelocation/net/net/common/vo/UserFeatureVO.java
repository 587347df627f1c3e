package com.elnorex.phonelocation.net.net.common.vo;

import com.elnorex.phonelocation.net.net.constants.FeatureEnum;

import java.util.Date;

/**
 * A feature the user holds; a null expireTime never expires.
 */
public class UserFeatureVO {
    private FeatureEnum feature;
    private Date expireTime;

    public FeatureEnum getFeature() {
        return feature;
    }

    /**
     * Returned as stored, not a copy; isVIP compares it with the current time.
     */
    public Date getExpireTime() {
        return expireTime;
    }
}
