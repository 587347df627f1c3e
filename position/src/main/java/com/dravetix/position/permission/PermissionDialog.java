/*
 * Shows a non-cancelable alert asking the user to open the app's permission settings;
 * PermissionUnit uses it after a permission is denied for good. Its single positive button opens
 * the settings page through PermissionSettingPageUtils and then calls the listener.
 */
package com.dravetix.position.permission;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;

public class PermissionDialog {

    /**
     * 动态权限申请未通过时再次申请
     */
    public static AlertDialog showPermissionDialog(Context context, String message, OnPermissionCancelListener onPermissionCancelListener) {
        // Below API 17 nothing is shown and null is returned, so callers must allow for a null
        // dialog.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            final AlertDialog dialog = new AlertDialog.Builder(context).setTitle("提示").setMessage(message).setCancelable(false).setPositiveButton("去设置", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // 跳转设置页
                    new PermissionSettingPageUtils(context).jumpPermissionPage();
                    if (onPermissionCancelListener != null) {
                        onPermissionCancelListener.onPositive();
                    }
                }
            }).create();
            dialog.show();
            return dialog;
        }
        return null;
    }

    public interface OnPermissionCancelListener {
        public void onPositive();
    }
}
