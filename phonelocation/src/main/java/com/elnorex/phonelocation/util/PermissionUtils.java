/*
 * Helpers for runtime permissions: one judges the result array from a permission request, one
 * checks whether a single permission is already granted, and one shows a dialog that explains why
 * the permissions are asked for.
 */
package com.elnorex.phonelocation.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import com.elnorex.phonelocation.dialog.DialogTextViewBuilder;

public class PermissionUtils {
    //授权的定位权限结果
    public static boolean verifyPermissions(int[] grantResults) {
        // 如果grantResults数组为空, 则表示该权限请求被用户取消了, 既没有通过, 也没有拒绝
        if (grantResults.length < 1) {
            return false;
        }//检测未通过权限
        // Any single entry that is not granted fails the whole set; for example {GRANTED, DENIED}
        // returns false at the second entry.
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }//全部通过则返回true
        // Reached only when the array is not empty and every entry equals PERMISSION_GRANTED.
        return true;
    }

    //查看是否已授权
    public static boolean isAccredit(Context mctx, String permission) {
        //权限check,检测是否已经有了授权
        Context appContext = mctx.getApplicationContext();
        //是否已经有了授权
        return ContextCompat.checkSelfPermission(appContext, permission) == PackageManager.PERMISSION_GRANTED;
    }

    //打开权限申请原因的弹窗
    public static void opentRequestPermissionDialog(Context mCtx, DialogTextViewBuilder.DialogOnClickListener listener) {
        //去申请Android系统权限弹窗 显示
        new DialogTextViewBuilder.Builder(mCtx, "APP权限说明", "获取位置：用于地图定位，分享位置\n设备信息：用于生成用户唯一识别码",
                "去授权").isCancelable().twoButton("退出APP").listener(listener).build(false);
    }

}
