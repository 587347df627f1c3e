package com.elnorex.phonelocation.net.net.common.dto;

import com.elnorex.phonelocation.net.net.BaseDto;

/**
 * Answer to a friend request; accept false declines it. There is no constructor, so callers set
 * both fields directly.
 */
public class ProcessRequestFriendDto extends BaseDto {

    public long requestId;
    public boolean accept;
}
