/*
 * Turns the app download address from the cached login config into a QR code and lets the user
 * share it. If the config has no address, the app name is used instead. The bitmap is built on a
 * worker thread while a progress indicator shows. The share button sends the image if it is ready,
 * and otherwise sends the text.
 */
package com.dravetix.position.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

import com.dravetix.position.R;
import com.dravetix.position.net.net.CacheUtils;
import com.dravetix.position.util.AppPhoneUtil;
import com.dravetix.position.util.Constant;
import com.dravetix.position.util.PublicUtil;
import com.dravetix.position.util.ZxingUtils;

public class ShareActivity extends BaseActivity {
    private TextView tvShare;
    private String url;
    private Bitmap QRCodeBitmap;
    @Override
    protected int layoutId() {
        return R.layout.activity_share;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("分享好友");
        initData();
    }

    private void initData(){
        // An absent key yields the empty default, so the code falls back to the app name just
        // below.
        url = CacheUtils.getLoginData().getConfig(Constant.APP_DOWNLOAD_URL,"");

        if (url == null || url.trim().equals("")) {
            url = PublicUtil.getAppName();
        }
        showProgress();
        // The progress indicator is shown before the thread starts. It is hidden on the UI thread
        // once the bitmap has been assigned.
        new Thread(() -> {
            QRCodeBitmap = ZxingUtils.createQRCodeBitmap(url, 400,
                            400, "UTF-8", "H",
                            "1", Color.BLACK, Color.WHITE);
            runOnUiThread(() -> hideProgress());
        }).start();
    }
    @Override
    protected void initView() {
        tvShare=findViewById(R.id.tvShare);
        tvShare.setOnClickListener(v -> {
            // The field stays null until the worker thread finishes, so a tap made earlier shares
            // the plain address text instead.
            if (QRCodeBitmap != null) {
                AppPhoneUtil.shareImg(context,"分享应用", QRCodeBitmap);
            }else{
                AppPhoneUtil.shareText(context,"分享应用", url);
            }
        });
    }
}
