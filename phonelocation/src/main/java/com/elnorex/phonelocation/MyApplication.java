/*
 * Initialises the process once, in this order: it stores the application context in a static
 * field, starts the Baidu map SDK, and copies phone.db from assets, all before any activity runs.
 */
package com.elnorex.phonelocation;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.baidu.mapapi.SDKInitializer;
import com.elnorex.phonelocation.util.AssetsDBHelp;

import java.util.ArrayList;
import java.util.List;

public class MyApplication extends Application {
    /**
     * Null until onCreate runs.
     */
    public static Context appContext;
    private static final List<Activity> activities = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        SDKInitializer.initialize(this);
        AssetsDBHelp.copyDB(this, "phone.db");
    }

    public static void addActivity(Activity activity) {
        activities.add(activity);
    }

    public static void removeActivity(Activity activity) {
        // Removes the first entry equal to the activity; an activity that is not in the list is
        // ignored.
        activities.remove(activity);
    }
}
