/*
 * Event carrying whether an automatic login succeeded; the flag is false until setSuccess, which
 * returns this for chaining.
 */
package com.dravetix.position.info.eventbus;

/**
 * 自动登录的结果
 */

public class AutoLoginEventBus {
    private boolean success;

    public boolean isSuccess() {
        return success;
    }

    public AutoLoginEventBus setSuccess(boolean success) {
        this.success = success;
        return this;
    }
}
