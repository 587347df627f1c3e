/*
 * Request body for a friend request; each setter returns this so calls chain, as in new
 * RequestFriendDto().setOtherUserName(name).
 */
package com.elnorex.phonelocation.net.net.common.dto;

import com.elnorex.phonelocation.net.net.BaseDto;

public class RequestFriendDto extends BaseDto {

    /**
     * User name of the person the request is addressed to.
     */
    private String otherUserName;
    private String friendRemark;
    private String requestRemark;

    public RequestFriendDto setFriendRemark(String friendRemark) {
        this.friendRemark = friendRemark;
        return this;
    }

    public RequestFriendDto setOtherUserName(String otherUserName) {
        this.otherUserName = otherUserName;
        return this;
    }
}
