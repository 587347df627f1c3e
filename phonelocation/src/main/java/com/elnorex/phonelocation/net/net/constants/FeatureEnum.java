/*
 * Kinds of user feature; VIP is the only constant, and isVIP looks for it.
 */
package com.elnorex.phonelocation.net.net.constants;

public enum FeatureEnum {
    VIP
}
