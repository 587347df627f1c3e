/*
 * Like ProcessRequestFriendDto, but it also carries a remark, and all three values are given in
 * the constructor.
 */
package com.elnorex.phonelocation.net.net.common.dto;

import com.elnorex.phonelocation.net.net.BaseDto;

public class ProcessRequestFriendTwoWayDto extends BaseDto {

    public long requestId;
    public boolean accept;
    public String remark;

    public ProcessRequestFriendTwoWayDto(long requestId, boolean accept, String remark) {
        this.requestId = requestId;
        this.accept = accept;
        this.remark = remark;
    }
}
