/*
 * Feature types a user can hold; VIP is the only one.
 */
package com.dravetix.position.net.net.constants;

/**
 * 用户功能
 */
public enum FeatureEnum {
    VIP
}
