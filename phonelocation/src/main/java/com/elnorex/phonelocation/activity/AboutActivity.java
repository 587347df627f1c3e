/*
 * Shows the installed version name, prefixed with V, under the title "About us".
 */
package com.elnorex.phonelocation.activity;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.TextView;

import com.elnorex.phonelocation.R;

public class AboutActivity extends BaseActivity implements View.OnClickListener {
    @Override
    protected int layoutId() {
        return R.layout.activity_about;
    }

    @Override
    protected void initView() {
        showBack();
        setTitle("关于我们");
        TextView tvVersionName = findViewById(R.id.tvVersionName);
        // If the package manager lookup fails, the exception is printed and the label keeps its
        // layout text.
        try {
            tvVersionName.setText("V" + getVersionName(this, getPackageName()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String getVersionName(Context context, String packname) throws Exception {
        // Flags 0 fetch only the basic package info, which already includes versionName.
        PackageInfo packInfo = context.getPackageManager().getPackageInfo(packname, 0);//context上下文
        return packInfo.versionName;
    }
}
