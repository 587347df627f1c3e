/*
 * Screen interface for the launch screen: it takes an update bean to show in a dialog, a version
 * name string, and calls to move to the main screen or show the splash.
 */
package com.dravetix.position.data.mvp.viewmodel;

import com.dravetix.position.data.bean.UpdateBean;
import com.dravetix.position.data.mvp.BaseView;

public interface WelcomeView extends BaseView {

    void showUpdateDialog(UpdateBean updateBean);

    void jumpToMain();

    void setVersion(String versionName);

    void showKaiPing();
}
