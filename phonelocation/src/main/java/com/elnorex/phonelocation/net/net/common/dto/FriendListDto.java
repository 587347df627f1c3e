/*
 * Request for one page of the friend list. pageIndex defaults to 0, which is the first page since
 * PagedList counts from 0.
 */
package com.elnorex.phonelocation.net.net.common.dto;

import com.elnorex.phonelocation.net.net.BaseDto;

public class FriendListDto extends BaseDto {

    private int pageIndex;

    public FriendListDto setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
        return this;
    }
}
