/*
 * Screen interface for a favorites list: it takes a page of FavoriteBean items with its SwipeType,
 * a load-more signal and a refresh request.
 */
package com.dravetix.position.data.mvp.viewmodel;

import com.dravetix.position.data.bean.FavoriteBean;
import com.dravetix.position.data.mvp.BaseView;
import com.dravetix.position.data.mvp.SwipeType;

import java.util.List;

public interface CollectFragmentView extends BaseView {

    void showFavorite(List<FavoriteBean> favoriteBeans, SwipeType swipeType);

    void refreshData();

    void loadmoreSuccess(SwipeType swipeType);

}
