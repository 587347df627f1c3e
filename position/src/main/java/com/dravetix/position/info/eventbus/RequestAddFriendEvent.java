/*
 * Result of a friend request attempt: a success flag and a message, both set through setters that
 * return the same object, so one expression can build it.
 */
package com.dravetix.position.info.eventbus;

/**
 * 请求添加好友的结果
 */

public class RequestAddFriendEvent {
    private String message;
    private boolean success;

    public String getMessage() {
        return message;
    }

    public RequestAddFriendEvent setMessage(String message) {
        this.message = message;
        return this;
    }

    public boolean isSuccess() {
        return success;
    }

    public RequestAddFriendEvent setSuccess(boolean success) {
        this.success = success;
        return this;
    }
}
