/*
 * Screen interface that takes a page of playing-info items with its SwipeType, a load-more signal,
 * and either a program list with its channel and an int direction or a play-info error.
 */
package com.dravetix.position.data.mvp.viewmodel;

import com.dravetix.position.data.bean.ChannelInfo;
import com.dravetix.position.data.bean.PlayingInfo;
import com.dravetix.position.data.bean.ProgramList;
import com.dravetix.position.data.mvp.BaseView;
import com.dravetix.position.data.mvp.SwipeType;

import java.util.List;

public interface ChannelView extends BaseView {

    void showResult(List<PlayingInfo> playingInfo, SwipeType swipeType);

    void loadmoreSuccess(SwipeType swipeType);

    void getPlaySucceed(ProgramList list, ChannelInfo info, int direction);

    void getPlayInfoError();

}
