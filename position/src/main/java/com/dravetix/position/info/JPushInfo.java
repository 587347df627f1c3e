/*
 * Data holder for a friend request with no setters, so it is filled from outside; it exposes the
 * id, both user names and the request status.
 */
package com.dravetix.position.info;

/**
 * 好友请求（推送内容和请求列表项）：userName 为请求方，otherUserName 为被请求方
 */
public class JPushInfo {
    private long id;
    private String userName;
    private String otherUserName;
    private AddFriendRequestStatusEnum requestStatus;

    public long getId() {
        return id;
    }

    public String getUserName() {
        return userName;
    }

    public String getOtherUserName() {
        return otherUserName;
    }

    public AddFriendRequestStatusEnum getRequestStatus() {
        return requestStatus;
    }
}
