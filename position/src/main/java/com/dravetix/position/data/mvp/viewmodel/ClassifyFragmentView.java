/*
 * Screen interface whose only extra callback reports that channel data finished loading.
 */
package com.dravetix.position.data.mvp.viewmodel;

import com.dravetix.position.data.mvp.BaseView;

public interface ClassifyFragmentView extends BaseView {
    void loadChannelDataSucceed();
}
