/*
 * Settings screen that shows the account type, user name and app version, and opens the about,
 * user agreement and privacy policy pages. The logout row appears only when the auto-login setting
 * is false; if it was never stored, it counts as true. Confirming logout calls
 * BaseApplication.exitApp, clears the stored credentials, the protocol-read flag, the cached
 * coordinates and the saved time, then starts LoginActivity. A successful REQUEST_PAY result
 * re-runs initData so the VIP label is refreshed.
 */
package com.dravetix.position.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravetix.position.R;
import com.dravetix.position.activity.AboutMeActivity;
import com.dravetix.position.activity.AgreementActivity;
import com.dravetix.position.activity.LoginActivity;
import com.dravetix.position.base.BaseApplication;
import com.dravetix.position.base.BaseFragment;
import com.dravetix.position.dialog.DialogTextViewBuilder;
import com.dravetix.position.location.CacheInteractor;
import com.dravetix.position.net.net.CacheUtils;
import com.dravetix.position.util.Constant;
import com.dravetix.position.util.PublicUtil;
import com.dravetix.position.util.SharePreferenceUtils;
import com.dravetix.position.util.ValidationUtil;

public class SetFragment extends BaseFragment {
    /**
     * Request code compared in onActivityResult; only this code combined with RESULT_OK refreshes
     * the account label.
     */
    public static final int REQUEST_PAY = 2002;

    private TextView user;
    private RelativeLayout protocolRelative, aboutRelative;
    private TextView tvLogout;//退出

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_set, container, false);
        initView(view);
        initData();
        return view;

    }

    public void initData() {
        // Reads the VIP state on each call, so calling it again after a payment updates the label.
        user.setText(ValidationUtil.isVIP() ? "VIP用户" : "普通用户");
    }

    public void initView(View view) {
        user = view.findViewById(R.id.user);
        protocolRelative = view.findViewById(R.id.protocolRelative);
        aboutRelative = view.findViewById(R.id.aboutRelative);
        tvLogout = view.findViewById(R.id.tvLogout);

        protocolRelative.setOnClickListener(this);
        aboutRelative.setOnClickListener(this);
        tvLogout.setOnClickListener(this);

        view.findViewById(R.id.privacyPolicy).setOnClickListener(this);

        TextView tvName = view.findViewById(R.id.tvName);
        tvName.setText(CacheUtils.getUserPassword().getUserName());
        TextView tvVersion = view.findViewById(R.id.tvVersion);
        tvVersion.setText(PublicUtil.getVersionName());

        // The default true hides the logout button when no auto-login value has been saved yet.
        boolean isAutoLogin = CacheUtils.getLoginData().getConfigBoolean(Constant.SYSTEM_AUTO_LOGIN, true);
        tvLogout.setVisibility(isAutoLogin ? View.GONE : View.VISIBLE);

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.aboutRelative:
                startActivity(new Intent(context, AboutMeActivity.class));
                break;
            case R.id.protocolRelative:
                // The boolean chooses the page: false opens the user agreement, true the privacy
                // policy.
                AgreementActivity.startActivity(context, false);
                break;
            case R.id.privacyPolicy: // 隐私政策
                AgreementActivity.startActivity(context, true);
                break;
            case R.id.tvLogout:
                logoutDialog();
                break;
            default:
                break;
        }
    }

    private void logoutDialog() {
        new DialogTextViewBuilder.Builder(context,
                "退出", "确定退出登录？", "退出")
                .twoButton("取消")
                .listener(new DialogTextViewBuilder.DialogOnClickListener() {
                    @Override
                    public void oneClick() {
                        // Runs only when the confirm button is pressed; the cancel button does
                        // nothing and just closes the dialog.
                        BaseApplication.exitApp();
                        CacheUtils.setUserNamePassword("", "");
                        SharePreferenceUtils.put(Constant.IS_READ_PROTOCOL, false);
                        CacheInteractor interacter = new CacheInteractor(context);
                        // Cached coordinates are reset to 0.0;
                        // LocationDetailsFragment.showLocation reads these as its fallback map
                        // target.
                        interacter.setLatitude(0.0);
                        interacter.setLongitude(0.0);

                        SharePreferenceUtils.remove(Constant.SAVE_TIME);
                        // Login is started last, after every stored value has been reset.
                        startActivity(new Intent(context, LoginActivity.class));
                    }

                    @Override
                    public void twoClick() {
                    }
                }).build(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed result leaves the label as it was.
        if (requestCode == REQUEST_PAY && resultCode == Activity.RESULT_OK) {
            initData();
        }
    }

}
