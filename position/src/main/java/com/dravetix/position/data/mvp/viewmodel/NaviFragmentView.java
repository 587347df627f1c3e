/*
 * Screen interface whose only extra callback delivers a list of ChannelBean items.
 */
package com.dravetix.position.data.mvp.viewmodel;

import com.dravetix.position.data.bean.ChannelBean;
import com.dravetix.position.data.mvp.BaseView;

import java.util.List;

public interface NaviFragmentView extends BaseView {

    void refreshData(List<ChannelBean> channelBeans);

}
