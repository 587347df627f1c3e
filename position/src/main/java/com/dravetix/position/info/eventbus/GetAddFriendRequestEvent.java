/*
 * Holds a list of JPushInfo items together with a total page count, with setters that return this
 * for chaining.
 */
package com.dravetix.position.info.eventbus;

import com.dravetix.position.info.JPushInfo;

import java.util.List;

/**
 * 获取到添加好友请求事件
 */

public class GetAddFriendRequestEvent {

    private List<JPushInfo> jPushInfoList;

    /**
     * Stays 0 until set, so a reader cannot tell zero pages from an unset count.
     */
    private int totalPage;

    public List<JPushInfo> getjPushInfoList() {
        return jPushInfoList;
    }

    public GetAddFriendRequestEvent setjPushInfoList(List<JPushInfo> jPushInfoList) {
        this.jPushInfoList = jPushInfoList;
        return this;
    }


    public int getTotalPage() {
        return totalPage;
    }

    public GetAddFriendRequestEvent setTotalPage(int totalPage) {
        this.totalPage = totalPage;
        return this;
    }
}
