/*
 * Runtime-permission helpers. One folds a request's grant results into a single pass or fail, one
 * checks one permission against the application context, and one shows an explanation dialog whose
 * button clicks go back through the caller's listener.
 */
package com.dravetix.position.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import com.dravetix.position.dialog.DialogTextViewBuilder;

public class PermissionUtils {
    /**
     * 验证权限
     *
     * @return
     */
    public static boolean verifyPermissions(int[] grantResults) {
        boolean verify = true;
        // An empty array counts as denied, so it does not pass vacuously.
        if (grantResults.length < 1) {
            return false;
        }
        // Stops at the first result that is not granted; for example, {GRANTED, DENIED, GRANTED}
        // gives false.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                verify = false;
                break;
            }
        }
        return verify;
    }


    /**
     * 是否已经授权
     *
     * @param permission
     * @return
     */
    public static boolean isAccredit(Context context, String permission) {
        Context appContext = context.getApplicationContext();
        return ContextCompat.checkSelfPermission(appContext, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Nothing is returned, so the caller learns which button was pressed only through the
     * listener.
     */
    public static void opentRequestPermissionDialog(Context context, DialogTextViewBuilder.DialogOnClickListener listener) {
        new DialogTextViewBuilder.Builder(context,"APP权限说明",
                "获取位置：用于地图定位，分享位置\n手机存储：用于存储文件和缓存\n设备信息：用于生成用户唯一识别码",
                "去授权").isCancelable().twoButton("退出APP").listener(listener).build(false);
    }

}
