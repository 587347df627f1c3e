/*
 * Screen interface that takes two FavoriteBean lists through separate callbacks, each with its
 * SwipeType. A play lookup either delivers the program list, channel info and int direction, plus
 * two booleans the caller passes through, or reports an error.
 */
package com.dravetix.position.data.mvp.viewmodel;

import com.dravetix.position.data.bean.ChannelInfo;
import com.dravetix.position.data.bean.FavoriteBean;
import com.dravetix.position.data.bean.ProgramList;
import com.dravetix.position.data.mvp.BaseView;
import com.dravetix.position.data.mvp.SwipeType;

import java.util.List;

public interface CollectRecordFragmentView extends BaseView {

    void showCollectData(List<FavoriteBean> favoriteBeans, SwipeType swipeType);

    void showListenerData(List<FavoriteBean> favoriteBeans, SwipeType swipeType);

    void getPlaySucceed(ProgramList list, ChannelInfo info, int direction, boolean fromCollect, boolean fromListener);

    void getPlayInfoError();

}
