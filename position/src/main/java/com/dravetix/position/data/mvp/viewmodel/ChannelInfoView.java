/*
 * Screen interface for channel details: on top of BaseView it takes channel info, a rank bean, a
 * favorite bean, a program list, and a call with no data when a favorite is removed.
 */
package com.dravetix.position.data.mvp.viewmodel;

import com.dravetix.position.data.bean.ChannelInfo;
import com.dravetix.position.data.bean.FavoriteBean;
import com.dravetix.position.data.bean.ProgramList;
import com.dravetix.position.data.bean.RankBean;
import com.dravetix.position.data.mvp.BaseView;

public interface ChannelInfoView extends BaseView {

    void setChannelInfo(ChannelInfo channelInfo);

    void setRank(RankBean rankBean);

    void showFavorite(FavoriteBean favoriteBean);

    void showProgram(ProgramList programList);

    void cancleFavorite();

}
