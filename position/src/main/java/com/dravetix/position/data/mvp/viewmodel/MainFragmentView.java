/*
 * Screen interface whose only extra callback delivers a list of PlayingMainInfo items.
 */
package com.dravetix.position.data.mvp.viewmodel;

import com.dravetix.position.data.bean.PlayingMainInfo;
import com.dravetix.position.data.mvp.BaseView;

import java.util.List;

public interface MainFragmentView extends BaseView {

    void setDatas(List<PlayingMainInfo> datas);

}
