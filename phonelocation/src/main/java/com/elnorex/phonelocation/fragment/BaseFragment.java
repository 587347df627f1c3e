/*
 * Keeps the host context from onAttach and one lazily created ProgressDialog that subclasses show
 * and hide. The dialog is dismissed when the view is destroyed.
 */
package com.elnorex.phonelocation.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Base of the app's fragments: the host context and a loading dialog.
 */
public class BaseFragment extends Fragment implements View.OnClickListener {
    /**
     * Null until onAttach runs.
     */
    protected Context context;
    private ProgressDialog progressDialog;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    protected void showProgress() {
        showProgress(true);
    }

    /**
     * Does nothing when detached. The dialog is created once and reused, but its cancel flag is
     * reset on every call.
     */
    protected void showProgress(boolean cancelable) {
        if (getActivity() == null) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("加载中...");
        }
        progressDialog.setCancelable(cancelable);
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    protected void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onDestroyView() {
        // Dismissed before the view goes, so the dialog does not outlive it.
        hideProgress();
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
    }
}
