/*
 * Lists the states of an add-friend request, each with a display label.
 */
package com.dravetix.position.info;

public enum AddFriendRequestStatusEnum {

    PENDING("待处理"),
    ACCEPT("已接受"),
    DENIED("已拒绝");

    private String desc;

    AddFriendRequestStatusEnum(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * Mutates the shared constant, so every later getDesc call sees the new label.
     */
    public AddFriendRequestStatusEnum setDesc(String desc) {
        this.desc = desc;
        return this;
    }
}
