/*
 * Screen interface whose only extra callback delivers a program list together with the channel
 * info it belongs to.
 */
package com.dravetix.position.data.mvp.viewmodel;

import com.dravetix.position.data.bean.ChannelInfo;
import com.dravetix.position.data.bean.ProgramList;
import com.dravetix.position.data.mvp.BaseView;

public interface ProgramView extends BaseView {
    void showProgram(ProgramList list, ChannelInfo info);


}
