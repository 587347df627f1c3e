/*
 * Screen interface whose only extra callback delivers a KKjsonModel to refresh the screen.
 */
package com.dravetix.position.data.mvp.viewmodel;

import com.dravetix.position.data.bean.kk.KKjsonModel;
import com.dravetix.position.data.mvp.BaseView;

public interface KKTuiJianView extends BaseView {
    void refreshData(KKjsonModel list);
}
