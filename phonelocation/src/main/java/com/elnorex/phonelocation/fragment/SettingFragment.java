/*
 * Builds the settings screen. onCreateView inflates the layout, then initView wires the views and
 * click targets, then initData fills the membership label. initView must run first because
 * initData writes into the user field that initView sets. The account name, version and logout
 * entry come from the cached credentials and login data. Clicks on the about, protocol, privacy
 * and logout rows go through onClick. Logout asks for confirmation, wipes the cached session and
 * returns to the login screen in a fresh task.
 */
package com.elnorex.phonelocation.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.activity.AboutActivity;
import com.elnorex.phonelocation.activity.LoginActivity;
import com.elnorex.phonelocation.activity.ProtocolActivity;
import com.elnorex.phonelocation.dialog.DialogTextViewBuilder;
import com.elnorex.phonelocation.net.net.CacheUtils;
import com.elnorex.phonelocation.util.AppValidationMgr;
import com.elnorex.phonelocation.util.Constant;
import com.elnorex.phonelocation.util.PublicUtil;
import com.elnorex.phonelocation.util.SharePreferenceUtils;

/**
 * 设置：会员状态、账号、版本、关于、协议、退出登录
 */
public class SettingFragment extends BaseFragment {
    private TextView user;
    private TextView tvLogout;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting, container, false);
        initView(view);
        initData();
        return view;
    }

    public void initData() {
        // The label reflects the VIP check at the moment the view is built; calling initData again
        // is what refreshes it.
        user.setText(AppValidationMgr.isVIP() ? "VIP用户" : "普通用户");
    }

    public void initView(View view) {
        user = view.findViewById(R.id.user);
        tvLogout = view.findViewById(R.id.tvLogout);
        view.findViewById(R.id.aboutRelative).setOnClickListener(this);
        view.findViewById(R.id.protocolRelative).setOnClickListener(this);
        view.findViewById(R.id.privacyPolicy).setOnClickListener(this);
        tvLogout.setOnClickListener(this);

        TextView tvName = view.findViewById(R.id.tvName);
        // The name comes from the credentials saved by CacheUtils; after a logout both are stored
        // as empty strings, so this shows an empty name.
        tvName.setText(CacheUtils.getUserPassword().getUserName());
        TextView tvVersion = view.findViewById(R.id.tvVersion);
        tvVersion.setText("V" + PublicUtil.getVersionName());

        // 自动登录时不显示退出登录
        boolean isAutoLogin = CacheUtils.getLoginData().getConfigBoolean(Constant.SYSTEM_AUTO_LOGIN, true);
        // GONE rather than INVISIBLE, so the row takes no space in the layout when auto login is
        // on.
        tvLogout.setVisibility(isAutoLogin ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        // BaseFragment's own click handling runs before the row-specific action below.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.aboutRelative:
                startActivity(new Intent(context, AboutActivity.class));
                break;
            case R.id.protocolRelative:
                // The boolean picks which document ProtocolActivity shows: false for the user
                // protocol row, true for the privacy policy row.
                ProtocolActivity.startActivity(context, false);
                break;
            case R.id.privacyPolicy:
                ProtocolActivity.startActivity(context, true);
                break;
            case R.id.tvLogout:
                logoutDialog();
                break;
            default:
                break;
        }
    }

    private void logoutDialog() {
        // Only oneClick, the confirm button, has an action here; the second button labelled cancel
        // adds none.
        new DialogTextViewBuilder.Builder(context, "退出", "确定退出登录？", "退出")
                .twoButton("取消")
                .listener(new DialogTextViewBuilder.ListenerRealize() {
                    @Override
                    public void oneClick() {
                        // Clearing the login data stores an empty string, so getLoginData then
                        // yields an empty LoginVO with no token, and HttpUtils stops sending the
                        // token header. Resetting the protocol flag means the protocol must be
                        // accepted again.
                        CacheUtils.setUserNamePassword("", "");
                        CacheUtils.setLoginData(null);
                        SharePreferenceUtils.put(Constant.IS_READ_PROTOCOL, false);
                        Intent intent = new Intent(context, LoginActivity.class);
                        // NEW_TASK together with CLEAR_TASK removes every activity of the current
                        // task, so Back from the login screen cannot return to the logged-in
                        // screens.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }
                }).build(true);
    }
}
