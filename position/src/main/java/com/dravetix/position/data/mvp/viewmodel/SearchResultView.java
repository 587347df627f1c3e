/*
 * Screen interface whose only extra callback delivers a list of search results.
 */
package com.dravetix.position.data.mvp.viewmodel;

import com.dravetix.position.data.bean.SearchResult;
import com.dravetix.position.data.mvp.BaseView;

import java.util.List;

public interface SearchResultView extends BaseView{
     void showResult(List<SearchResult> datas);
}
