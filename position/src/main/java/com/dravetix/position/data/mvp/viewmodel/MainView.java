/*
 * Screen interface with two success callbacks: one delivers a FavoriteBean, and the other delivers
 * a program list together with its channel info.
 */
package com.dravetix.position.data.mvp.viewmodel;

import com.dravetix.position.data.bean.ChannelInfo;
import com.dravetix.position.data.bean.FavoriteBean;
import com.dravetix.position.data.bean.ProgramList;
import com.dravetix.position.data.mvp.BaseView;

public interface MainView extends BaseView {

    void onLoadDiskSucceed(FavoriteBean favoriteBean);
    void onLoadProgramSucceed(ProgramList list, ChannelInfo info);
}
