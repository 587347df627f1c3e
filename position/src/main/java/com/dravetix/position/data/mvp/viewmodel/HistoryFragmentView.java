/*
 * Screen interface for a history list: it takes a page of FavoriteBean items with its SwipeType, a
 * load-more signal and a refresh request.
 */
package com.dravetix.position.data.mvp.viewmodel;

import com.dravetix.position.data.bean.FavoriteBean;
import com.dravetix.position.data.mvp.BaseView;
import com.dravetix.position.data.mvp.SwipeType;

import java.util.List;

public interface HistoryFragmentView extends BaseView {

    void history(List<FavoriteBean> favoriteBeans, SwipeType swipeType);

    void refreshData();

    void loadmoreSuccess(SwipeType swipeType);

}
