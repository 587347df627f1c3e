/*
 * Requests Android runtime permissions through RxPermissions and reports the outcome to a
 * listener, showing a settings dialog when a permission is denied for good. The static fields are
 * shared by every call: grantCount counts down the permissions still to be granted in the current
 * request, and isPermissonDialogShowing blocks new requests while that dialog is up. On API levels
 * below 23, with a null array, or when everything is already granted, the listener is told true at
 * once.
 */
package com.elrolix.duoduo.permissionlibrary;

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

public class PermissionHelp {
    private static boolean isHasDenied = false;
    private static boolean isPermissonDialogShowing = false;
    /**
     * Number of permissions in the latest request not yet reported granted; it is -1 until a
     * request starts and is reset to the array length by each request that reaches RxPermissions.
     */
    private static int grantCount = -1;
    /**
     * The settings dialog shown last, kept so that a later permanent denial can dismiss it before
     * showing another; it is set to null when the activity is destroyed.
     */
    private static AlertDialog alertDialog;

    public static void requestPermissons(final FragmentActivity context, final OnGrantedListener onGrantedListener, String... permissions) {
        if (permissions != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean isAllPermissonGranted = true;
            // An empty array skips this loop, so it counts as all granted and the listener gets
            // true.
            for (String permission : permissions) {
                if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    isAllPermissonGranted = false;
                    break;
                }
            }

            if (!isAllPermissonGranted) {
                // While the settings dialog is up, the call returns without asking the system or
                // calling the listener at all.
                if (!isPermissonDialogShowing) {
                    isHasDenied = false;
                    grantCount = permissions.length;

                    // requestEach emits one Permission per requested name, so accept runs once for
                    // each, and the listener may be called several times for one request.
                    new RxPermissions(context)
                            .requestEach(permissions)
                            .subscribe(new Consumer<Permission>() {
                                @Override
                                public void accept(Permission permission) throws Exception {
                                    boolean isAllGranted;
                                    if (permission.granted) {
                                        //表示 用户同意  该权限
                                        isAllGranted = true;
                                        grantCount--;
                                    } else if (permission.shouldShowRequestPermissionRationale) {
                                        //表示 用户拒绝 ，但是下次还会弹出该权限
                                        isHasDenied = true;
                                        isAllGranted = false;
                                    } else {
                                        // Denied without rationale means the system dialog will
                                        // not appear again; while this flag is set, new requests
                                        // are skipped until the user taps the dialog button or
                                        // the screen is destroyed.
                                        isPermissonDialogShowing = true;

                                        // Dismissing first keeps a single dialog on screen when
                                        // several permissions in one request are denied
                                        // permanently.
                                        if (alertDialog != null && alertDialog.isShowing()) {
                                            alertDialog.dismiss();
                                        }
                                        alertDialog = PermissonDialog.showPermissonDialog(context, "请授予定位权限、读取应用列表权限，否则软件无法正常使用！", new PermissonDialog.OnPermissonCancelListener() {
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
                                        isAllGranted = false;
                                    }
                                    if (onGrantedListener != null) {
                                        // This is true only on the emission that brings grantCount
                                        // to zero: with two permissions both granted, the first
                                        // call reports false (count 1) and the second reports true
                                        // (count 0), while any denial keeps the count above zero.
                                        onGrantedListener.onComplete(grantCount != 0 ? false : isAllGranted);
                                    }
                                }
                            });
                }

            } else {
                // Every caller is told, also after an earlier request ended fully granted.
                if (onGrantedListener != null)
                    onGrantedListener.onComplete(true);
            }

        } else if (onGrantedListener != null) {
            onGrantedListener.onComplete(true);
        }
    }


    /**
     * Receives one call per emitted permission, and only the last call of a fully granted request
     * carries true.
     */
    public interface OnGrantedListener {
        void onComplete(boolean isAllGranted);
    }
}
