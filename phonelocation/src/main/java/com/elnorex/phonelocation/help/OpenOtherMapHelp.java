/*
 * Hands a coordinate to an installed navigation app through URI intents. openMap acts as the
 * chooser: using isAvilible, it tries the app with package com.autonavi.minimap, then
 * com.baidu.BaiduMap, then any activity that resolves a qqmap route URI, and finally opens the
 * store page of the first package. Each of the other open and invoke methods targets one app
 * directly and catches its own exceptions. No state is shared, since every method is static and
 * builds a fresh Intent.
 */
package com.elnorex.phonelocation.help;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.elnorex.phonelocation.util.PublicUtil;
import com.elnorex.phonelocation.util.T;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

public class OpenOtherMapHelp {
    /**
     * 使用高德地图，并设置目的地
     *
     * @param mContext
     * @param myLatLng
     */
    public static void openAmapMap(Context mContext, LatLng myLatLng) {
        try {
            // Intent.getIntent parses the URI string into an Intent. The coordinates go in as
            // unencoded decimal text, and any failure, including no app handling the androidamap
            // scheme, is only printed.
            Intent intent = Intent.getIntent("androidamap://navi?sourceApplication=" + PublicUtil.getAppName() + "&poiname=目的地&lat=" + myLatLng.latitude + "&lon=" + myLatLng.longitude + "&dev=0");
            mContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * 使用百度地图，并设置目的地
     *
     * @param context
     * @param myLatLng
     */
    public static void openBaiduMap(Context context, LatLng myLatLng) {
        try {
            // The intent: URI names both the bdapp scheme and the package, so only that app can
            // take it; coord_type=gcj02 labels the coordinate system of the given latitude and
            // longitude.
            Intent intent = Intent.getIntent("intent://map/direction?destination=latlng:" + myLatLng.latitude + "," + myLatLng.longitude + "|name:目的地&coord_type=gcj02&mode=driving&&src=appname#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
            context.startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();

        }
    }
    public static void openMap(Context mContext,LatLng latLng,String title) {
        Intent intent2 = new Intent();
        intent2.setAction("android.intent.action.VIEW");
        intent2.addCategory("android.intent.category.DEFAULT");
        // Built first because the third branch needs it to test whether any activity can handle
        // the qqmap scheme.
        Uri uri = Uri.parse("qqmap://map/routeplan?type=drive&to=tvShopName&tocoord=" + latLng.latitude + "," + latLng.longitude);
        intent2.setData(uri);
        if (isAmapAvilible(mContext)){
            try {
                String baseUrl = "androidamap://navi?sourceApplication=新疆和田";
                // Only the title is URI-encoded, so a title containing spaces or & does not break
                // the query string.
                String params = "&poiname=" + Uri.encode(title) +
                        "&lat=" + latLng.latitude +
                        "&lon=" + latLng.longitude +
                        "&dev=0";
                String url =  baseUrl + params;
                Intent intent = Intent.getIntent(url);
                // This call is outside the URISyntaxException catch, so a failure to start the
                // activity propagates to the caller.
                mContext.startActivity(intent); //启动调用
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        }else if (isBaiduAvilible(mContext)){
            try {
                String baseUrl = "intent://map/direction?destination=latlng:" + latLng.latitude + "," + latLng.longitude + "|name:" + Uri.encode(title);
                String params  = "&mode=driving&region=武汉" +
                        "&src=东风标致" +
                        "#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end";
                String url =  baseUrl + params;
                Intent intent = Intent.getIntent(url);
                mContext.startActivity(intent); //启动调用
            } catch (URISyntaxException e) {
                Log.e("intent", e.getMessage());
            }
        }else if (intent2.resolveActivity(mContext.getPackageManager()) != null) {
            // Reached only when resolveActivity found a handler, which keeps this call from
            // failing for lack of an app and sends the no-app case to the store fallback instead.
            mContext.startActivity(intent2);
        } else {
            T.showShort(mContext, "您尚未安装地图");
            Uri uri1 = Uri.parse("market://details?id=com.autonavi.minimap");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri1);
            // NEW_TASK lets this start from a Context that is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);

        }
    }
    /**
     * Fetches every installed package and checks for an exact, case-sensitive name match; if the
     * PackageManager returns a null list, the result is false.
     */
    public static boolean isAvilible(Context context, String packageName){
        //获取packagemanager
        final PackageManager packageManager = context.getPackageManager();
        //获取所有已安装程序的包信息
        List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
        //用于存储所有已安装程序的包名
        List<String> packageNames = new ArrayList<String>();
        //从packageInfos中将包名逐一取出，加入packageNames中
        if(packageInfos != null){
            for(int i = 0; i < packageInfos.size(); i++){
                String packName = packageInfos.get(i).packageName;
                packageNames.add(packName);
            }
        }
        //判断packageNames中是否有目标程序的包名，有TRUE，没有FALSE
        return packageNames.contains(packageName);
    }
    public static boolean isAmapAvilible(Context context){
        return isAvilible(context, "com.autonavi.minimap");
    }
    public static boolean  isTencentAvilible(Context context){
        return isAvilible(context, "com.tencent.map");
    }
    public static boolean isBaiduAvilible(Context context){
        return isAvilible(context,"com.baidu.BaiduMap");
    }
    /**
     * No install check is made first. When nothing handles the qqmap URI, startActivity throws and
     * the catch shows a short toast instead.
     */
    public static void openTencentMap(Context mContext,LatLng latLng,String title) {
        try {
            Intent intent2 = new Intent();
            intent2.setAction("android.intent.action.VIEW");
            intent2.addCategory("android.intent.category.DEFAULT");
            Uri uri = Uri.parse("qqmap://map/routeplan?type=drive&to=tvShopName&tocoord=" + latLng.latitude + "," + latLng.longitude);
            intent2.setData(uri);
            mContext.startActivity(intent2);

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(mContext,"未安装腾讯地图",Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * 使用百度地图，并设置目的地
     *
     * @param context
     * @param myLatLng
     */
    public static void invokeBaiDuMap(Context context, LatLng myLatLng) {
        Intent intent;
        try {
            Uri uri = Uri.parse("baidumap://map/geocoder?location="+myLatLng.latitude+","+myLatLng.longitude+"&name=目的地&coord_type=gcj02");
            intent = new Intent();
            // setPackage restricts the intent to that one app; if it is absent, the exception is
            // dropped and nothing is shown.
            intent.setPackage("com.baidu.BaiduMap");
            intent.setData(uri);
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }
}
