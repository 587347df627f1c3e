// No-op stand-in for the Umeng analytics SDK's MobclickAgent (page-time statistics). The served
// com.umeng.umsdk:analytics:8.0.0 jar needs Umeng's common SDK, and no served version of it runs
// under Robolectric, so nothing is counted or sent here.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
