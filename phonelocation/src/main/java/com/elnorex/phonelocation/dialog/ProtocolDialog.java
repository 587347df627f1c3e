/*
 * Shows either the user agreement or the privacy policy, loaded from app assets into a WebView.
 * The page is titled with the app name. When the checkbox mode is on, an agreement checkbox and an
 * OK button are shown, and OK is enabled only while the box is ticked. OK reports to the listener
 * and closes the dialog.
 */
package com.elnorex.phonelocation.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.activity.ProtocolActivity;
import com.elnorex.phonelocation.util.DensityUtil;
import com.elnorex.phonelocation.util.PublicUtil;

public class ProtocolDialog extends Dialog implements View.OnClickListener {

    private AppCompatCheckBox checkBox;

    public interface OnClickListener {
        void onCancel();

        void onOk();
    }

    /**
     * Stays false when the one-argument constructor is used. isPrivacy then also stays false, so
     * the user agreement is shown with no checkbox and no OK button.
     */
    private boolean isCheckBoxShow = false;
    private Context context;
    private boolean isPrivacy;

    public ProtocolDialog(@NonNull Context context) {
        super(context, R.style.myDialogTheme);
        this.context = context;
        init();
    }

    /**
     * Both flags must be assigned before init, because init reads them to choose the visibility
     * and the page.
     */
    public ProtocolDialog(@NonNull Context context, boolean isCheckBoxShow, boolean isPrivacy) {
        super(context, R.style.myDialogTheme);
        this.isCheckBoxShow = isCheckBoxShow;
        this.context = context;
        this.isPrivacy = isPrivacy;
        init();
    }

    public ProtocolDialog setListener(OnClickListener listener) {
        this.listener = listener;
        return this;
    }

    private OnClickListener listener;

    private void init() {
        setContentView(R.layout.dialog_protocol);
        Window window = getWindow();
        WindowManager.LayoutParams lp = null;
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            lp = window.getAttributes();
        }
        if (lp != null) {
            lp.width = DensityUtil.dp2px(280);
            // The height fills the parent so the WebView has room. This differs from the
            // wrap-content dialogs.
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
        }
        Button btOk = findViewById(R.id.bt_ok);
        TextView titleText = findViewById(R.id.toolbar_title);
        TextView tvProtocol = findViewById(R.id.tvProtocol);
        titleText.setText(PublicUtil.getAppName());
        btOk.setOnClickListener(this);
        // OK and the checkbox row are shown or hidden together. Until the box is toggled, OK keeps
        // whatever enabled state the layout gives it.
        btOk.setVisibility(isCheckBoxShow ? View.VISIBLE : View.GONE);
        findViewById(R.id.llProtocolCheck).setVisibility(isCheckBoxShow ? View.VISIBLE : View.GONE);
        checkBox = findViewById(R.id.cbProtocol);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unticking disables OK again, so onOk can only come from a ticked state.
                btOk.setEnabled(isChecked);
            }
        });
        WebView webView = findViewById(R.id.webView);
        WebSettings webSettings = webView.getSettings();
        // Pages loaded in this WebView can call the Java object under the name "DuanZiObject". It
        // is built from the app name and the COMPANY_NAME metadata value. JavaScript is switched
        // on below.
        webView.addJavascriptInterface(new ProtocolActivity.JsInterface(context, PublicUtil.getAppName(), PublicUtil.metadata("COMPANY_NAME")), "DuanZiObject");
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // isPrivacy picks both the checkbox label and the asset page, so the two always match.
        if (isPrivacy) {
            tvProtocol.setText("《隐私政策》已阅读");
            webView.loadUrl("file:///android_asset/privacy_policy.html");
        } else {
            tvProtocol.setText("《用户协议》已阅读");
            webView.loadUrl("file:///android_asset/protocol.html");
        }
    }

    @Override
    public void onClick(View v) {
        // Only bt_ok is handled, and this class never calls onCancel. Other ways of closing go
        // through the base Dialog behavior.
        switch (v.getId()) {
            case R.id.bt_ok: {
                if (listener != null) {
                    listener.onOk();
                }
                dismiss();
                break;
            }
        }
    }
}
