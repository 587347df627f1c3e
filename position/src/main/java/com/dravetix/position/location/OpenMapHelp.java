/*
 * Launches third-party map apps to show or navigate to a LatLng, building each app's URI by string
 * concatenation. openMap tries Amap first, then Baidu Map, then any app that handles the qqmap
 * route URI. If none is available, it shows a toast and opens the market page for Amap. The other
 * open and invoke methods each target one app directly and catch failures themselves. The
 * installed-app checks all go through isAvilible, which scans the installed package list.
 */
package com.dravetix.position.location;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.dravetix.position.util.PublicUtil;
import com.dravetix.position.util.ToastUtil;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

public class OpenMapHelp {

    //打开百度地图导航
    public static void openBaiduMap(Context context, LatLng target) {
        try {
            // Intent.getIntent parses this intent: URI into an intent with scheme bdapp and
            // package com.baidu.BaiduMap. Coordinates go in as latitude,longitude with coord_type
            // gcj02, so target has to use that coordinate system.
            Intent intent = Intent.getIntent("intent://map/direction?destination=latlng:"
                    + target.latitude + "," + target.longitude + "|name:目的地"
                    + "&coord_type=gcj02" +
                    "&mode=driving&&src=appname#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void openMap(Context mContext, LatLng latLng, String titleAddress) {

        // Built first because it serves both as the Tencent fallback and as the resolveActivity
        // check below.
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        intent.addCategory("android.intent.category.DEFAULT");
        // Coordinates go into tocoord as latitude,longitude for a driving route.
        Uri uri = Uri.parse("qqmap://map/routeplan?type=drive&to=tvShopName&tocoord=" + latLng.latitude + "," + latLng.longitude);
        intent.setData(uri);

        // This order decides which app wins when several are installed: Amap, then Baidu, then
        // Tencent.
        if (isAmapAvilible(mContext)) {
            try {
                // titleAddress is URI-encoded, so characters such as & or spaces cannot split the
                // query; latitude and longitude are appended as plain numbers.
                Intent intent1 = Intent.getIntent("androidamap://navi?sourceApplication=新疆和田" + "&poiname=" + Uri.encode(titleAddress) + "&lat=" + latLng.latitude +
                        "&lon=" + latLng.longitude + "&dev=0");
                // Only URISyntaxException from parsing is caught here; Amap was found installed
                // just before this launch.
                mContext.startActivity(intent1);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        } else if (isBaiduAvilible(mContext)) {
            try {
                Intent i1 = Intent.getIntent("intent://map/direction?" +
                        "destination=latlng:" + latLng.latitude + "," + latLng.longitude + "|name:" + Uri.encode(titleAddress) +        //终点
                        "&mode=driving&region=武汉" +
                        "&src=东风标致#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
                mContext.startActivity(i1);
            } catch (URISyntaxException e) {
                Log.e("intent", e.getMessage());
            }

        } else if (intent.resolveActivity(mContext.getPackageManager()) != null) {
            mContext.startActivity(intent);
        } else {
            ToastUtil.showShort(mContext, "您尚未安装地图");
            Uri notFoundUri = Uri.parse("market://details?id=com.autonavi.minimap");
            Intent it = new Intent(Intent.ACTION_VIEW, notFoundUri);
            // Only this branch adds NEW_TASK, which Android requires when mContext is not an
            // Activity.
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(it);
        }


    }

    public static boolean isAvilible(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        // With flags 0, this returns basic info for each package the app can see; on newer Android
        // versions, package visibility rules limit this list.
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        List<String> packageNames = new ArrayList<String>();
        // A null list leaves packageNames empty, so the check returns false.
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String packName = pinfo.get(i).packageName;
                packageNames.add(packName);
            }
        }
        // An exact, case-sensitive match on the package name.
        return packageNames.contains(packageName);
    }

    /**
     * 判断高德地图应用是否已经安装
     */
    public static boolean isAmapAvilible(Context context) {
        return isAvilible(context, "com.autonavi.minimap");
    }

    /**
     * 判断腾讯地图应用是否已经安装
     */
    public static boolean isTencentAvilible(Context context) {
        return isAvilible(context, "com.tencent.map");
    }

    /**
     * 判断百度地图应用是否已经安装
     */
    public static boolean isBaiduAvilible(Context context) {
        return isAvilible(context, "com.baidu.BaiduMap");
    }

    public static void openTencentMap(Context mContext, LatLng latLng, String titleAddress) {

        try {
            Intent intent = new Intent();

            intent.setAction("android.intent.action.VIEW");
            intent.addCategory("android.intent.category.DEFAULT");
            Uri uri = Uri.parse("qqmap://map/routeplan?type=drive&to=tvShopName&tocoord=" + latLng.latitude + "," + latLng.longitude);
            intent.setData(uri);
            // Launches without an install check; if no app handles qqmap, the
            // ActivityNotFoundException is caught and the toast is shown.
            mContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(mContext, "未安装腾讯地图", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 调起百度地图
     *
     * @param context
     * @param latLng  目标经纬度
     */
    public static void invokeBaiDuMap(Context context, LatLng latLng) {
        try {
            Uri mUri = Uri.parse("baidumap://map/geocoder?location=" + latLng.latitude + "," + latLng.longitude + "&name=目的地&coord_type=gcj02");
            Intent mIntent = new Intent();
            mIntent.setPackage("com.baidu.BaiduMap");
            mIntent.setData(mUri);
            // Any failure, for example Baidu Map not being installed, is dropped with no log and
            // no message to the user.
            context.startActivity(mIntent);
        } catch (Exception e) {
        }
    }

    /**
     * 打开高德地图导航功能
     *
     * @param mContext 上下文
     * @param latLng   目标经纬度
     */
    public static void openAmapMap(Context mContext, LatLng latLng) {

        try {
            // sourceApplication comes from PublicUtil.getAppName, whereas openMap passes a fixed
            // string.
            Intent intent = Intent.getIntent("androidamap://navi?sourceApplication=" + PublicUtil.getAppName() +
                    "&poiname=目的地&lat=" + latLng.latitude +
                    "&lon=" + latLng.longitude + "&dev=0");
            mContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
