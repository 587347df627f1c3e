/*
 * Reads version data from the package manager: the version name of any named package, or this
 * app's own version code as text.
 */
package com.elnorex.phonelocation.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class GetVersionCodeUtils {
    /**
     * 获取指定应用程序的版本名称
     */
    public static String getVersionName(Context context, String packname) throws Exception {
        // Unlike getVersionCode, this method catches nothing, so a package that is not installed
        // reaches the caller as NameNotFoundException through the throws clause.
        PackageInfo packInfo = context.getPackageManager().getPackageInfo(packname, 0);
        return packInfo.versionName;
    }

    /**
     * 获取版本号
     * @return 当前应用的版本号
     */
    public static String getVersionCode(Context context) {
        PackageInfo packInfo = null;
        // Starts as "" so that a failed lookup returns an empty string and not null.
        String versionCode = "";
        PackageManager manager = context.getPackageManager();
        try {
            packInfo = manager.getPackageInfo(context.getPackageName(), 0);
            versionCode = String.valueOf(packInfo.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

}
