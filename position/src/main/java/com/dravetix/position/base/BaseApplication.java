/*
 * Sets up process-wide state at startup. It keeps the application context in a static field,
 * initialises the map SDK and copies the phone-number database out of assets. It also tracks each
 * created and not yet destroyed activity through lifecycle callbacks, so exitApp can finish them
 * all at once.
 */
package com.dravetix.position.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.baidu.mapapi.SDKInitializer;
import com.dravetix.position.util.AssetsDatabaseUtil;

import java.util.ArrayList;
import java.util.List;

public class BaseApplication extends Application {
    /**
     * Assigned in onCreate; code that reads it, such as BaseDto, depends on onCreate having run
     * first.
     */
    public static Context appContext;
    private static final List<Activity> activities = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        //百度地图
        SDKInitializer.initialize(this);
        //号码归属地数据库
        AssetsDatabaseUtil.copyDB(this, "phone.db");
        // The callbacks are registered here, before any activity is created, so the list sees
        // every activity from the first one on.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activities.add(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activities.remove(activity);
            }
        });
    }

    //关闭所有界面
    public static void exitApp() {
        // Iterates over a copy so that removals made by onActivityDestroyed cannot change the list
        // being iterated.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
    }
}
