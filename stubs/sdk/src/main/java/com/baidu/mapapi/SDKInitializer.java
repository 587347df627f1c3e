// Stand-in for the Baidu map SDK's SDKInitializer: the apps' Application classes call it once at
// start; it keeps the application context it is given.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    private static Context appContext;

    public static void initialize(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** Read-back: the context given to initialize, or null before it ran. */
    public static Context getContext() {
        return appContext;
    }
}
