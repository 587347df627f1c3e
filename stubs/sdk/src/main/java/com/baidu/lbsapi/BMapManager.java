// Stand-in for the Baidu panorama SDK's BMapManager. No key can be verified here: init only looks
// for the API key the manifest names (meta-data com.baidu.lbsapi.API_KEY) and reports
// PERMISSION_OK (0) when one is there, PERMISSION_NO_KEY (1) when none is; after a failed check
// isIllegalPanoSDKUser() answers true.
package com.baidu.lbsapi;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public class BMapManager {
    public static final int PERMISSION_OK = 0;
    public static final int PERMISSION_NO_KEY = 1;

    private static boolean illegalUser;
    private final Context context;

    public BMapManager(Context context) {
        this.context = context;
    }

    public static boolean isIllegalPanoSDKUser() {
        return illegalUser;
    }

    public boolean init(MKGeneralListener listener) {
        String key = null;
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                key = info.metaData.getString("com.baidu.lbsapi.API_KEY");
            }
        } catch (PackageManager.NameNotFoundException e) {
            key = null;
        }
        illegalUser = TextUtils.isEmpty(key);
        if (listener != null) {
            listener.onGetPermissionState(illegalUser ? PERMISSION_NO_KEY : PERMISSION_OK);
        }
        return !illegalUser;
    }
}
