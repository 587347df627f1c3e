/*
 * Callbacks a screen implements so that shared loading code can switch between the data body, the
 * empty, network-error and server-error pages, and a loading dialog, and show toast messages.
 * Several view interfaces extend it and add their own result callbacks.
 */
package com.dravetix.position.data.mvp;

public interface BaseView {

    void showBodyView();//展示数据

    void hideBodyView();

    void showRequestFailPager();//服务器错误

    void showEmptyPager();//暂无数据

    void showNetErrorPager();//网络错误

    void showLoadingDialog();//展示loading动画

    void hideLoadingDialog();//隐藏loading动画

    void showToast(String msg);

    void hidePager();
}
