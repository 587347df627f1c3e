package com.dravetix.position.data;

import android.app.ProgressDialog;
import android.content.Context;

public class ProgressDialogUtil {
    private ProgressDialog progDialog = null;
    private boolean isCancel;

    /**
     * 显示对话框
     * @param ctx 上下文
     */
    public void showDialog(Context ctx, boolean isCancelable) {
        // Reuses the dialog while the cancelable flag is unchanged and builds a new one when it
        // changes, because the flag is set only at creation.
        if (progDialog == null || isCancelable != isCancel) {
            // The dialog being replaced is closed first, so no reference to a showing one is lost.
            if (progDialog != null) {
                progDialog.dismiss();
            }
            progDialog = new ProgressDialog(ctx);
            progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progDialog.setCancelable(isCancelable);//是否设置可以取消
            progDialog.setIndeterminate(false);
            progDialog.setMessage("正在加载...");
        }
        progDialog.show();
        // Recorded after show so the next call can compare against the setting of the current
        // dialog.
        isCancel = isCancelable;
    }

    /**
     * 关闭对话框
     */
    public void dismissDialog() {
        // Safe to call before any showDialog; the dialog is kept after dismiss so it can be shown
        // again.
        if (progDialog != null) {
            progDialog.dismiss();
        }
    }
}
