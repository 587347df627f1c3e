/*
 * Shows either the privacy policy or the user agreement from a bundled HTML asset in a WebView.
 * The choice comes from a boolean intent extra set by startActivity. Pages can read the app name
 * and company name through a JavaScript bridge named DuanZiObject, and the OK button follows the
 * agreement checkbox and closes the screen.
 */
package com.elnorex.phonelocation.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.AppCompatCheckBox;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.util.PublicUtil;

public class ProtocolActivity extends BaseActivity {

    private boolean isPrivacy;

    public static void startActivity(Context ctx,boolean isPrivacy){
        Intent intent = new Intent(ctx,ProtocolActivity.class);
        intent.putExtra("isPrivacy",isPrivacy);
        ctx.startActivity(intent);
    }

    @Override
    protected int layoutId() {
        return R.layout.dialog_protocol;
    }

    @Override
    protected void initView() {
        showBack();
        // A missing extra defaults to false, so the user agreement is shown unless privacy was
        // asked for explicitly.
        if (getIntent()!= null){
            isPrivacy = getIntent().getBooleanExtra("isPrivacy",false);
        }
        if (isPrivacy){
            setTitle("隐私协议");
        }else {
            setTitle("用户协议");
        }

        AppCompatCheckBox checkBox = findViewById(R.id.cbProtocol);
        Button btOk = findViewById(R.id.bt_ok);
        // The OK button is enabled exactly while the checkbox is checked, after the first change.
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            btOk.setEnabled(isChecked);
        });
        btOk.setOnClickListener(view -> finish());
        WebView mWebView =  findViewById(R.id.webView);
        WebSettings webSettings = mWebView.getSettings();
        // 添加 js 类
        mWebView.addJavascriptInterface(new JsInterface(this, PublicUtil.getAppName(),
                PublicUtil.metadata("COMPANY_NAME")), "DuanZiObject");
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);

        if (isPrivacy){
            mWebView.loadUrl("file:///android_asset/privacy_policy.html");
        }else {
            mWebView.loadUrl("file:///android_asset/protocol.html");
        }

    }

    public static class JsInterface {
        private Context mContext;
        private String appName;
        private String companyName;

        public JsInterface(Context context, String appName, String companyName) {
            mContext = context;
            this.appName = appName;
            this.companyName = companyName;
        }

        @JavascriptInterface
        public String getAppName() {
            return appName;
        }

        @JavascriptInterface
        public String getCompanyName() {
            return companyName;
        }
    }
}
