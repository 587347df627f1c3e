/*
 * Base fragment that keeps the attached context and one loading dialog, created lazily and reused;
 * subclasses call showProgress and hideProgress and override onClick, which does nothing here.
 */
package com.dravetix.position.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Fragment 基类：context 与加载框
 */
public class BaseFragment extends Fragment implements View.OnClickListener {
    protected Context context;
    private ProgressDialog loadingDialog;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for subclasses; it is null until the fragment is attached.
        this.context = context;
    }

    public void showProgress() {
        showProgress(true);
    }

    public void showProgress(boolean isCanCancel) {
        // Without an activity there is nothing to host the dialog, so the call is ignored.
        if (getActivity() == null) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(getActivity());
            loadingDialog.setMessage("加载中...");
        }
        // Cancelability is updated on every call, even when the dialog is already showing.
        loadingDialog.setCancelable(isCanCancel);
        // Shows the dialog only if it is not visible yet, so repeated calls do not stack dialogs.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void hideProgress() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onDestroy() {
        // Dismisses the dialog before the fragment goes away so it is not left showing.
        hideProgress();
        super.onDestroy();
    }
}
