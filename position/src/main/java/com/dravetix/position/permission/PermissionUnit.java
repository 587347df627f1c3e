/*
 * Runtime permission helper built on RxPermissions that requests missing permissions and reports
 * through OnGrantedListener. Its state sits in static fields shared by all calls and activities: a
 * count of permissions still awaiting a grant, plus the current settings dialog and a flag that
 * blocks new requests while it is open. When the user denies a permission with no further asking
 * allowed, PermissionDialog is shown and the flag stays set until its button is tapped or the
 * hosting activity is destroyed.
 */
package com.dravetix.position.permission;

import android.app.AlertDialog;
import android.arch.lifecycle.GenericLifecycleObserver;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.FragmentActivity;

import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

public class PermissionUnit {

    private static boolean isHasDenied = false;

    private static AlertDialog alertDialog;
    private static boolean isPermissonDialogShowing = false;
    /**
     * Counts permissions of the current request still awaiting a grant.
     */
    private static int grantCount = -1;

    public static void requestPermissons(FragmentActivity context, OnGrantedListener onGrantedListener, String... permissions) {
        // Null permissions and systems before API 23, which grant at install, are reported as
        // granted without checking; an empty array also ends up granted, since the loop finds
        // nothing missing.
        if (permissions == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (onGrantedListener != null) {
                onGrantedListener.onComplete(true);
            }
            return;
        }
        //判断权限是否都已授予
        boolean isAllPermissonGranted = true;
        for (String s : permissions) {
            // The loop stops at the first missing permission, and then the full list is requested
            // again, so permissions already granted count grantCount down right away.
            int requestPermission = context.checkSelfPermission(s);
            if (requestPermission != PackageManager.PERMISSION_GRANTED) {
                isAllPermissonGranted = false;
                break;
            }
        }
        //权限未全部授予
        if (isAllPermissonGranted == false) {
            // While the settings dialog is open, new requests are ignored and the listener is not
            // called; the dialog counts as closed once its screen is destroyed.
            if (isPermissonDialogShowing == false) {
                isHasDenied = false;
                // The count is reset per request. With three permissions all granted, requestEach
                // emits three times and the listener runs after each, giving false, false, then
                // true; any denial leaves the count above zero, so every call for that request
                // reports false.
                grantCount = permissions.length;
                RxPermissions rxPermissions = new RxPermissions(context);
                rxPermissions.requestEach(permissions).subscribe(new Consumer<Permission>() {
                    @Override
                    public void accept(Permission permission) throws Exception {
                        if (permission.granted) {
                            //允许权限，计数器-1
                            grantCount--;
                        } else if (permission.shouldShowRequestPermissionRationale) {
                            //拒绝权限请求，但未选中“禁止再次询问”复选框
                            isHasDenied = true;
                        } else {
                            //拒绝权限请求，并选中禁止再次询问
                            isPermissonDialogShowing = true;
                            // Any dialog left over from an earlier denial is dismissed first, so
                            // only one settings dialog is on screen.
                            if (alertDialog != null) {
                                if (alertDialog.isShowing()) {
                                    alertDialog.dismiss();
                                }
                            }
                            alertDialog = PermissionDialog.showPermissionDialog(context, "请授予定位权限、手机存储权限、读取应用列表权限，否则软件无法正常使用！",
                                    new PermissionDialog.OnPermissionCancelListener() {
                                        @Override
                                        public void onPositive() {
                                            isPermissonDialogShowing = false;
                                        }
                                    });
                            // 界面销毁时放开对话框，之后的请求不再被挡住
                            context.getLifecycle().addObserver(new GenericLifecycleObserver() {
                                @Override
                                public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                                    if (event == Lifecycle.Event.ON_DESTROY) {
                                        isPermissonDialogShowing = false;
                                        alertDialog = null;
                                    }
                                }
                            });
                        }

                        // Runs after every branch, including the denied-for-good one, so the
                        // settings dialog and a false result arrive together.
                        if (onGrantedListener != null) {
                            onGrantedListener.onComplete(grantCount == 0);
                        }
                    }
                });
            }
        } else {//权限都已授予
            // Every caller is told, also after an earlier request ended fully granted.
            if (onGrantedListener != null) {
                onGrantedListener.onComplete(true);
            }
        }
    }

    public interface OnGrantedListener {
        void onComplete(boolean granted);
    }
}
