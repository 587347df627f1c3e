/*
 * Request for one page of another user's location history on a given day, counting pages from 0.
 * The setters return this. The Gson in HttpUtils does not serialize nulls, so unset strings are
 * left out of the JSON and pageIndex goes out as 0.
 */
package com.elnorex.phonelocation.net.net.common.dto;

import com.elnorex.phonelocation.net.net.BaseDto;

public class QueryLocationHistoryDto extends BaseDto {

    private String otherUserName;
    private String day;
    private int pageIndex;

    public QueryLocationHistoryDto setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
        return this;
    }

    public QueryLocationHistoryDto setOtherUserName(String otherUserName) {
        this.otherUserName = otherUserName;
        return this;
    }

    public QueryLocationHistoryDto setDay(String day) {
        this.day = day;
        return this;
    }
}
