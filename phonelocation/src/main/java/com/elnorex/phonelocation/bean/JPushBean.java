package com.elnorex.phonelocation.bean;

/**
 * A friend request, as request_list and the push messages carry it: userName asks otherUserName.
 */
public class JPushBean {
    private long id;
    private String userName;
    private String otherUserName;
    /**
     * friendRemark and requestRemark have no getters, so readers of this type see only id, the two
     * names and the status.
     */
    private String friendRemark;
    private String requestRemark;
    private FriendRequestStatusEnum requestStatus;

    public long getId() {
        return id;
    }

    public String getUserName() {
        return userName;
    }

    public String getOtherUserName() {
        return otherUserName;
    }

    public FriendRequestStatusEnum getRequestStatus() {
        return requestStatus;
    }
}
