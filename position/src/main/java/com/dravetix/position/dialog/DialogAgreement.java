/*
 * Shows a local HTML agreement page in a near-full-screen, non-cancelable dialog, with the title
 * and asset chosen by type. The page can call into the app through a JavaScript bridge. Confirm
 * and Reject each notify the optional listener and then close the dialog.
 */
package com.dravetix.position.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.dravetix.position.R;
import com.dravetix.position.activity.AgreementActivity;
import com.dravetix.position.util.PublicUtil;
import com.dravetix.position.util.ScreenUtils;

public class DialogAgreement extends Dialog implements View.OnClickListener {
    private Context context;
    private int type;
    /**
     * Optional; when null, the buttons still dismiss the dialog.
     */
    private OnClickListener listener;

    /**
     * Returns this so it can be chained after the constructor; set it before show() so button taps
     * reach it.
     */
    public DialogAgreement setListener(OnClickListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * type selects the page: 0 combined agreement and privacy policy, 1 agreement only, 2 privacy
     * policy only.
     */
    public DialogAgreement(@NonNull Context context, int type) {
        super(context, R.style.mDialogTheme);
        this.context = context;
        this.type = type;
        init();
    }

    /**
     * Builds the whole dialog in the constructor, so type must already be assigned before this
     * runs.
     */
    private void init() {
        setContentView(R.layout.dialog_agreement);
        // Back and outside taps are ignored, so only Confirm or Reject can close the dialog.
        setCancelable(false);
        Window window = getWindow();
        WindowManager.LayoutParams params = null;
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            params = window.getAttributes();
        }
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            params = window.getAttributes();
        }
        // The size is the screen minus margins: if dp2px returns 90 and 165 on a 1080x1920 screen,
        // the window is 990 wide and 1755 high.
        if (params != null) {
            params.width = ScreenUtils.getScreenWidth(context) - ScreenUtils.dp2px(context, 30);
            params.height = ScreenUtils.getScreenHeight(context) - ScreenUtils.dp2px(context, 55);
            window.setAttributes(params);
        }

        TextView titleText = findViewById(R.id.toolbar_title);
        // The return arrow is hidden, leaving the two buttons as the only way out.
        findViewById(R.id.ivReturn).setVisibility(View.GONE);
        findViewById(R.id.tvConfirm).setOnClickListener(this);
        findViewById(R.id.tvReject).setOnClickListener(this);
        WebView webView = findViewById(R.id.webView);
        WebSettings webSettings = webView.getSettings();
        // Exposes a JsInterface built with the app name and the COMPANY_NAME metadata to page
        // scripts under the name DuanZiObject, so the HTML can read these values.
        webView.addJavascriptInterface(new AgreementActivity.JsInterface(context, PublicUtil.getAppName(), PublicUtil.metadata("COMPANY_NAME")),
                "DuanZiObject"); // 添加javascript接口
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//设置满屏
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setGeolocationEnabled(true);
        // JavaScript must be on for the bridge above to be callable from the page.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // Any type other than 0, 1 or 2 leaves the title unset and loads no page.
        if (type == 0) {
            titleText.setText("用户协议和隐私政策");
            webView.loadUrl("file:///android_asset/user_agreement_and_privacy_policy.html");
        } else if (type == 1) {
            titleText.setText("用户协议");
            webView.loadUrl("file:///android_asset/protocol.html");
        } else if (type == 2) {
            titleText.setText("隐私政策");
            webView.loadUrl("file:///android_asset/privacy_policy.html");
        }
    }

    @Override
    public void onClick(View v) {
        // Each button notifies the listener first and then dismisses, so the callback runs while
        // the dialog is still showing.
        switch (v.getId()) {
            case R.id.tvConfirm:
                if (listener != null) {
                    listener.onOk();
                }
                dismiss();
                break;
            case R.id.tvReject:
                if (listener != null) {
                    listener.onCancel();
                }
                dismiss();
                break;
        }
    }

    /**
     * Two-button result callback, separate from Dialog's own listeners.
     */
    public interface OnClickListener {

        void onOk();

        void onCancel();

    }
}
