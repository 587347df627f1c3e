package com.elnorex.phonelocation.net.net.common.dto;

import com.elnorex.phonelocation.net.net.BaseDto;

/**
 * Answers one friend request by id; accept false means refuse it.
 */
public class ProcessRequestFriendDto extends BaseDto {

    /**
     * Fields are public as well as having setters; both reach the same values.
     */
    public long requestId;
    public boolean accept;

    public long getRequestId() {
        return requestId;
    }

    public ProcessRequestFriendDto setRequestId(long requestId) {
        this.requestId = requestId;
        return this;
    }

    public boolean isAccept() {
        return accept;
    }

    public ProcessRequestFriendDto setAccept(boolean accept) {
        this.accept = accept;
        return this;
    }
}
