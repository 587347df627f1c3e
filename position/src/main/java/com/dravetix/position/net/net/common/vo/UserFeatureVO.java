/*
 * A feature the user holds; ValidationUtil.isVIP counts a VIP entry as active when expireTime is
 * null or later than the current time.
 */
package com.dravetix.position.net.net.common.vo;

import com.dravetix.position.net.net.constants.FeatureEnum;

import java.util.Date;

/**
 * 用户已开通的功能，expireTime 为空表示永久
 */
public class UserFeatureVO {
    private FeatureEnum feature;
    private Date expireTime;

    public FeatureEnum getFeature() {
        return feature;
    }

    public Date getExpireTime() {
        return expireTime;
    }
}
