/*
 * Builds and shows a non-cancelable alert whose single button opens the permission page through
 * PermissionPageUtils and then notifies the listener.
 */
package com.elrolix.duoduo.permissionlibrary;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;

public class PermissonDialog {

    public static AlertDialog showPermissonDialog(final Context context, String message, final OnPermissonCancelListener onPermissonCancelListener) {
        AlertDialog alertDialog=null;
        // Below API 17 nothing is shown and null is returned, so callers must accept a null
        // dialog.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR1) {
            alertDialog = new AlertDialog.Builder(context)
                    .setTitle("提示")
                    .setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            new PermissionPageUtils(context).jumpPermissionPage();
                            if (onPermissonCancelListener != null) {
                                onPermissonCancelListener.onPositive();
                            }
                        }
                    })
                    .create();
            alertDialog.show();
        }
        return alertDialog;
    }

    public interface OnPermissonCancelListener {
        void onPositive();
    }
}
