/*
 * Wraps one boolean flag whose setter returns this, so calls can be chained.
 */
package com.dravetix.position.data.bean;

public class SwitchClick {
    boolean isAll;

    public boolean isAll() {
        return isAll;
    }

    public SwitchClick setAll(boolean all) {
        isAll = all;
        return this;
    }
}
