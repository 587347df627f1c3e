/*
 * Splash screen that gates startup on a config request, permissions, a first-run protocol dialog
 * and a login attempt. onCreate requests config; the ConfigEvent reply sets the auto-login flag,
 * and once config is in, psermission checks the phone-state and fine-location permissions. With
 * both granted, initData shows the protocol dialog on first open or goes straight to login, which
 * either sends a login request or schedules a jump to LoginActivity. Navigation always goes
 * through the handler, with a delay measured from mTime, so the splash stays up at least 1.5
 * seconds after login starts.
 */
package com.elnorex.phonelocation.activity;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.READ_PHONE_STATE;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.elrolix.duoduo.permissionlibrary.PermissionHelp;
import com.elnorex.phonelocation.MainActivity;
import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.activity.InterfaceManager.WelecomeInterface;
import com.elnorex.phonelocation.bean.eventbus.AutoLoginEvent;
import com.elnorex.phonelocation.bean.eventbus.ConfigEvent;
import com.elnorex.phonelocation.dialog.DialogTextViewBuilder;
import com.elnorex.phonelocation.dialog.ProtocolDialog;
import com.elnorex.phonelocation.net.net.BaseDto;
import com.elnorex.phonelocation.net.net.CacheUtils;
import com.elnorex.phonelocation.net.net.common.vo.LoginVO;
import com.elnorex.phonelocation.util.Constant;
import com.elnorex.phonelocation.util.PermissionUtils;
import com.elnorex.phonelocation.util.PublicUtil;
import com.elnorex.phonelocation.util.SharePreferenceUtils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

public class WelcomeActivity extends AppCompatActivity {

    /**
     * Time the login step began. Both delays subtract the elapsed time from 1500 ms: if 400 ms
     * have passed, the next screen opens after 1100 ms; if 2000 ms have passed, the negative
     * result is clamped to 0.
     */
    private long mTime = 0;
    /**
     * Set only by a successful ConfigEvent; onResume checks permissions only once it is true.
     */
    private boolean isGetConfig;
    /**
     * Taken from the config map; it chooses between device-fingerprint login and cached
     * credentials.
     */
    private boolean isAutoLogin;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // What 0 means no usable credentials, so the login screen opens.
                case 0:
                    WelecomeInterface.newDeviceUser();
                    startActivity(new Intent(WelcomeActivity.this, LoginActivity.class));
                    finish();
                    break;
                // What 1 carries the AutoLoginEvent from loginEventBus; a null or failed event
                // falls back to the login screen.
                case 1:
                    WelecomeInterface.newDeviceUser();
                    AutoLoginEvent autoLoginEvent = (AutoLoginEvent) msg.obj;
                    if (autoLoginEvent != null && autoLoginEvent.isSuccess()) {
                        startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
                        finish();
                    } else {
                        startActivity(new Intent(WelcomeActivity.this, LoginActivity.class));
                        finish();
                    }
                    break;
            }
        }


    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is added, so this comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        initView();
        WelecomeInterface.getConfig();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also re-checks permissions whenever the activity returns to the foreground, for example
        // after a permission prompt, but never before config has arrived.
        if (isGetConfig)
            psermission();
    }

    private void psermission() {
        boolean phoneState = PermissionUtils.isAccredit(this, READ_PHONE_STATE);
        boolean accessFineLocation = PermissionUtils.isAccredit(this, ACCESS_FINE_LOCATION);

        if (phoneState && accessFineLocation) {
            initData();
        } else {
            showPermissionDialog();
        }
    }

    private void showPermissionDialog() {
        PermissionUtils.opentRequestPermissionDialog(this, new DialogTextViewBuilder.DialogOnClickListener() {
            @Override
            public void oneClick() {
                questPermission();
            }

            @Override
            public void twoClick() {
                finish();
            }
        });
    }

    private void questPermission() {
        // The grant callback does nothing; the result is picked up when onResume runs psermission
        // again.
        PermissionHelp.requestPermissons(this, new PermissionHelp.OnGrantedListener() {
            @Override
            public void onComplete(boolean allGranted) {

            }
        }, READ_PHONE_STATE, ACCESS_FINE_LOCATION);
    }

    private void initData() {
        // Defaults to true, and autoLogin writes false, so the protocol dialog keeps appearing
        // until it is accepted once.
        boolean isFirstOpen = (boolean) SharePreferenceUtils.get(Constant.IS_FIRST_OPEN, true);
        if (isFirstOpen) {
            showProtocolDialog();
        } else {
            autoLogin();
        }
    }

    private void showProtocolDialog() {
        new ProtocolDialog(this, true, true).setListener(new ProtocolDialog.OnClickListener() {
            @Override
            public void onOk() {
                autoLogin();
            }

            @Override
            public void onCancel() {

            }
        }).show();
    }

    private void autoLogin() {
        SharePreferenceUtils.put(Constant.IS_FIRST_OPEN, false);

        mTime = System.currentTimeMillis();
        login();
    }

    private void login() {
        String username;
        String password;
        if (isAutoLogin) {
            // The device fingerprint of a new BaseDto serves as the user name, with a fixed
            // password.
            username = new BaseDto().deviceFingerPrint;
            password = "123456";
        } else {
            username = CacheUtils.getUserPassword().getUserName();
            password = CacheUtils.getUserPassword().getPassword();


            if (!TextUtils.isEmpty(username) && username.equals(new BaseDto().deviceFingerPrint) && !TextUtils.isEmpty(password) && password.equals("123456")) {
                //自动登录已关闭，清除之前自动登录留下的账号数据
                CacheUtils.setLoginData(new LoginVO());
                CacheUtils.setUserNamePassword("", "");
                username = "";
                password = "";
            }
        }
        // Non-empty credentials send a login whose outcome comes back through loginEventBus.
        // Otherwise message 0 is queued, replacing any pending one.
        if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
            WelecomeInterface.registerLogin(username, password);
        } else {
            long millis = System.currentTimeMillis();
            long delay = 1500 - (millis - mTime);
            handler.removeMessages(0);
            handler.sendEmptyMessageDelayed(0, delay < 0 ? 0 : delay);
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void configEventBus(ConfigEvent configEvent) {
        // Types 0 and 1 are failures that only show a toast. They leave isGetConfig false, so the
        // splash stays and permissions are not checked.
        if (configEvent.getType() == 0) {
            Toast.makeText(this, "网络未打开，请打开网络重试", Toast.LENGTH_SHORT).show();
        } else if (configEvent.getType() == 1) {
            Toast.makeText(this, "请求配置失败，请重新打开App", Toast.LENGTH_SHORT).show();
        } else {
            isGetConfig = true;
            if (configEvent.getMap() != null && configEvent.getMap().containsKey(Constant.SYSTEM_AUTO_LOGIN)) {
                String value = configEvent.getMap().get(Constant.SYSTEM_AUTO_LOGIN);
                // parseBoolean gives true only for "true", ignoring case; null or any other text
                // gives false.
                isAutoLogin = Boolean.parseBoolean(value);
            } else {
                isAutoLogin = false;
            }
            if (configEvent.getMap() != null && configEvent.getMap().containsKey(Constant.NEED_SMS_VERIFICATION_CODE)) {
                String value = configEvent.getMap().get(Constant.NEED_SMS_VERIFICATION_CODE);
                // Stored in preferences; if the key is missing, the previously stored value is
                // left unchanged.
                SharePreferenceUtils.put(Constant.NEED_SMS_VERIFICATION_CODE, Boolean.parseBoolean(value));
            }
            psermission();
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void loginEventBus(final AutoLoginEvent loginVO) {

        long millis = System.currentTimeMillis();
        long delay = 1500 - (millis - mTime);
        // Drops any pending result message, so only the latest login result navigates.
        handler.removeMessages(1);
        final Message message = new Message();
        message.what = 1;
        message.obj = loginVO;
        handler.removeMessages(message.what);
        handler.sendMessageDelayed(message, delay < 0 ? 0 : delay);

    }

    /**
     * Because super is not called, the back key does not close the splash.
     */
    @Override
    public void onBackPressed() {
    }

    protected void initView() {
        // Registration happens here, before getConfig in onCreate, so the ConfigEvent reply can
        // reach this activity.
        EventBus.getDefault().register(this);
        TextView tvName = findViewById(R.id.tvName);
        tvName.setText(PublicUtil.getAppName());
        TextView tvVersionName = findViewById(R.id.tvVersionName);
        tvName.setText(PublicUtil.getAppName());
        tvVersionName.setText("V" + PublicUtil.getVersionName());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
