/*
 * Shows the about page: sets the back button and title, then reads this installed package's
 * version name from PackageManager and displays it prefixed with "V" in tvVersionName.
 */
package com.dravetix.position.activity;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import com.dravetix.position.R;

public class AboutMeActivity extends BaseActivity implements View.OnClickListener {
    @Override
    protected int layoutId() {
        return R.layout.activity_about_me;
    }

    @Override
    protected void initView() {
        showBack();
        setTitle("关于我们");
        TextView textView = findViewById(R.id.tvVersionName);
        // If the package lookup throws, the exception is only logged and the version view keeps
        // the text from its layout.
        try {
            textView.setText("V" + getVersionName(this,getPackageName()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String getVersionName(Context context, String packName) throws Exception {
        // 获取packagemanager的实例
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packInfo = packageManager.getPackageInfo(packName, 0);
        return packInfo.versionName;
    }
}
