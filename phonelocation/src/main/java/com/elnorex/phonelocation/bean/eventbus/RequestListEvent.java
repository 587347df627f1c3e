/*
 * One page of friend requests plus the total page count, built with chained setters.
 */
package com.elnorex.phonelocation.bean.eventbus;

import com.elnorex.phonelocation.bean.JPushBean;

import java.util.List;

public class RequestListEvent {
    /**
     * Null until setjPushBeanList runs, and totalPage reads 0 until it is set.
     */
    private List<JPushBean> jPushBeanList;
    private int totalPage;

    public List<JPushBean> getjPushBeanList() {
        return jPushBeanList;
    }

    public RequestListEvent setjPushBeanList(List<JPushBean> jPushBeanList) {
        this.jPushBeanList = jPushBeanList;
        return this;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public RequestListEvent setTotalPage(int totalPage) {
        this.totalPage = totalPage;
        return this;
    }
}
