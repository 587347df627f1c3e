/*
 * Answers questions about this app through the global MyApplication.appContext, so that context
 * must be set before any method here except readAssets is called. It reads manifest meta-data by
 * key as a string, boolean or int, checks whether another package is installed, and returns the
 * app label, package name, version code and version name. readAssets joins a text file from assets
 * into one string. When a lookup throws NameNotFoundException, the method catches it and returns a
 * default ("", false, 0, 1 or null), so a caller cannot tell a failed lookup from a real value
 * equal to that default.
 */
package com.elnorex.phonelocation.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.elnorex.phonelocation.MyApplication;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class PublicUtil {
    /**
     * 读取 manifest 中的 meta-data 字符串
     *
     * @param key /
     * @return /
     */
    public static String metadata(String key) {
        try {
            Context context = MyApplication.appContext;
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Bundle.getString returns null for an absent key, so this method can return null as
            // well as "".
            return applicationInfo.metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static boolean metadataBoolean(String key) {
        try {
            Context context = MyApplication.appContext;
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // getBoolean gives false for an absent key, the same value as the failure path, so a
            // missing key and a key set to false look the same to the caller.
            return applicationInfo.metaData.getBoolean(key);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static int metadataInt(String key) {
        int value = 0;
        try {
            Context context = MyApplication.appContext;
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // getInt gives 0 for an absent key or for one holding another type, which matches the
            // starting value of value.
            value = applicationInfo.metaData.getInt(key);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * 检查包是否存在
     *
     * @param packageName /
     * @return /
     */
    public static boolean checkApkExist(String packageName) {
        // A null or empty name returns false at once, with no lookup.
        if (packageName == null || "".equals(packageName)) {
            return false;
        }
        try {
            Context ctx = MyApplication.appContext;
            // Only whether the lookup throws matters; the returned info is thrown away.
            // GET_UNINSTALLED_PACKAGES also matches packages that were removed while their data
            // was kept.
            ctx.getPackageManager().getApplicationInfo(packageName,
                    PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static String getAppName() {
        Context context = MyApplication.appContext;
        PackageManager pm = context.getPackageManager();
        try {
            ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return (String) pm.getApplicationLabel(ai);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getAppPackage() {
        Context context = MyApplication.appContext;
        return context.getPackageName();
    }

    /**
     * 读取 assets 本地 json
     *
     * @param context / 上下文
     * @param path    / 地址
     * @return / json string
     */
    public static String readAssets(Context context, String path) {
        String result = "";
        StringBuilder buf = new StringBuilder();
        // Lines are appended with no separator, so a file with the lines { and "a":1} comes back
        // as {"a":1}; every line break in the file is dropped.
        try (InputStream json = context.getAssets().open(path);
             BufferedReader bf = new BufferedReader(new InputStreamReader(json, "UTF-8"))) {
            String line;
            while ((line = bf.readLine()) != null) {
                buf.append(line);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // On any error the text read so far is returned, and "" if nothing was read; the
            // reader is closed on that path too.
            result = buf.toString();
        }
        return result;
    }

    /**
     * 获取当前本地 build code
     * @return int
     */
    public static int getVersionCode() {
        PackageInfo appInfo = getAppInfo();
        // Falls back to 1 when getAppInfo returns null.
        return appInfo == null ? 1 : appInfo.versionCode;
    }

    /**
     * 获取当前本地versionName
     *
     * @return String
     */
    public static String getVersionName() {
        PackageInfo appInfo = getAppInfo();
        // String.valueOf turns a null versionName into the text "null", not "".
        return appInfo == null ? "" : String.valueOf(appInfo.versionName);
    }

    @SuppressWarnings("WeakerAccess")
    public static PackageInfo getAppInfo() {
        // Stays null when the lookup fails; getVersionCode and getVersionName check for that case.
        PackageInfo packageInfo = null;
        try {
            Context context = MyApplication.appContext;
            PackageManager pm = context.getPackageManager();
            packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();

        }
        return packageInfo;
    }

}
