/*
 * Shows either the privacy policy or the user agreement from bundled HTML assets in a WebView,
 * chosen by the isPrivacy extra that startActivity passes. Scripts in the page can read the app
 * and company names through a JavaScript bridge object. The confirm button is enabled only while
 * the checkbox is ticked, and pressing it simply closes the screen.
 */
package com.dravetix.position.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CompoundButton;

import com.dravetix.position.R;
import com.dravetix.position.util.PublicUtil;

public class AgreementActivity extends BaseActivity {
    private boolean isPrivacy;

    public static void startActivity(Context ctx, boolean isPrivacy) {
        Intent intent = new Intent(ctx, AgreementActivity.class);
        intent.putExtra("isPrivacy", isPrivacy);
        ctx.startActivity(intent);
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_agreement;
    }

    @Override
    protected void initView() {
        showBack();
        // Without the extra, isPrivacy stays false and the user agreement is shown.
        if (getIntent() != null) {
            isPrivacy = getIntent().getBooleanExtra("isPrivacy", false);
        }
        if (isPrivacy) {
            setTitle("隐私政策");
        } else {
            setTitle("用户协议");
        }
        AppCompatCheckBox cbProtocol = findViewById(R.id.cbProtocol);
        Button btOk = findViewById(R.id.bt_ok);
        // The button's enabled state follows the checkbox both ways; its starting state comes from
        // the layout.
        cbProtocol.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                btOk.setEnabled(isChecked);
            }
        });
        btOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        WebView webView = findViewById(R.id.webView);
        WebSettings settings = webView.getSettings();
        // Exposes a JsInterface under the name DuanZiObject so the loaded HTML can call getAppName
        // and getCompanyName; the company name is read from the COMPANY_NAME metadata entry. It is
        // added before loadUrl so the object exists when the page loads.
        webView.addJavascriptInterface(new JsInterface(AgreementActivity.this,PublicUtil.getAppName(),PublicUtil.metadata("COMPANY_NAME")), "DuanZiObject");
        //设置自适应屏幕，两者合用
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); //将图片调整到适合webview的大小
        settings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        settings.setDatabaseEnabled(true);
        settings.setGeolocationEnabled(true);
        // JavaScript must be on for the page to reach the bridge; DOM storage and database support
        // are enabled for the page's scripts as well.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        if (isPrivacy) {
            webView.loadUrl("file:///android_asset/privacy_policy.html");
        } else {
            webView.loadUrl("file:///android_asset/protocol.html");
        }
    }

    public static class JsInterface {
        private Context mContext;
        private String appName;
        private String companyName;

        public JsInterface(Context context, String appName, String companyName) {
            this.mContext = context;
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
