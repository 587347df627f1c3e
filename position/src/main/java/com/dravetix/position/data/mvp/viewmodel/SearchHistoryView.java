/*
 * Screen interface for search: it takes saved keywords and pages of results with their SwipeType.
 * It also receives a key string to jump with, a load-more signal and a refresh request.
 */
package com.dravetix.position.data.mvp.viewmodel;

import com.dravetix.position.data.bean.SearchKeyWord;
import com.dravetix.position.data.bean.SearchResult;
import com.dravetix.position.data.mvp.BaseView;
import com.dravetix.position.data.mvp.SwipeType;

import java.util.List;

public interface SearchHistoryView extends BaseView {

    void setHistoryData(List<SearchKeyWord> list);

    void showResult(List<SearchResult> datas, SwipeType swipeType);

    void jump(String key);

    void loadMoreSuccess(SwipeType swipeType);

    void refreshData();

}
