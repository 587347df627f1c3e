/*
 * Runs the launch sequence: load remote config, explain and request permissions, show the
 * agreement, log in, then open the next screen. onCreate asks for config. The resulting
 * ConfigEvent sets the auto-login mode and persists the SMS flag, then starts the permission flow.
 * onResume repeats that flow once config has arrived, so returning from a permission prompt
 * continues the sequence. Login results arrive as AutoLoginEventBus events and are forwarded to
 * the handler. The handler opens MainActivity or LoginActivity and finishes this screen.
 */
package com.dravetix.position.activity;

import android.Manifest;
import android.annotation.SuppressLint;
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

import com.dravetix.position.R;
import com.dravetix.position.dialog.DialogAgreement;
import com.dravetix.position.dialog.DialogTextViewBuilder;
import com.dravetix.position.info.eventbus.AutoLoginEventBus;
import com.dravetix.position.info.eventbus.ConfigEvent;
import com.dravetix.position.net.net.BaseDto;
import com.dravetix.position.net.net.CacheUtils;
import com.dravetix.position.net.net.common.vo.LoginVO;
import com.dravetix.position.net.requestInterface.WelecomeInterface;
import com.dravetix.position.permission.PermissionUnit;
import com.dravetix.position.util.Constant;
import com.dravetix.position.util.PermissionUtils;
import com.dravetix.position.util.PublicUtil;
import com.dravetix.position.util.SharePreferenceUtils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.Map;

public class StartActivity extends AppCompatActivity{

    /**
     * Set only by a successful ConfigEvent. It keeps onResume from starting the permission flow
     * before config is known.
     */
    private boolean isGetConfig;
    private DialogTextViewBuilder dialogTextViewBuilder;
    private long mTime = 0;
    /**
     * Read from config. It chooses the credential source in login() and whether denied permissions
     * get an explanation dialog first.
     */
    private boolean isAutoLogin;
    private boolean isInitData;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);

        // initView registers the bus before getConfig is requested, so this activity is already
        // subscribed when the ConfigEvent is posted.
        initView();

        WelecomeInterface.getConfig();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs after the system permission prompt closes. This recheck is what moves
        // the flow forward after a grant.
        if (isGetConfig) {
            dialogPermission();
        }
    }

    private void dialogPermission() {
        // The explanation dialog shows until its first button is tapped once. The builder is kept
        // in a field, so later resumes with the flag still false do not build a second one.
        boolean isPermissionHint = (boolean) SharePreferenceUtils.get(Constant.IS_PERMISSION_HINT, false);
        if (!isPermissionHint) {

            if (dialogTextViewBuilder == null) {
                dialogTextViewBuilder = new DialogTextViewBuilder.Builder(this, "App必要权限说明", "获取位置：用于地图定位，分享位置\n" +
                        "手机存储：用于存储文件和缓存\n" +
                        "设备信息：用于生成用户唯一识别码", "允许授权").twoButton("退出APP").isCancelable()
                        .listener(new DialogTextViewBuilder.DialogOnClickListener() {
                            @Override
                            public void oneClick() {
                                // The flag is saved before requesting permissions, so the
                                // explanation is skipped on later launches.
                                SharePreferenceUtils.put(Constant.IS_PERMISSION_HINT, true);
                                permission();
                            }

                            @Override
                            public void twoClick() {
                                finish();
                            }
                        }).build(false);
            }
        } else {
            permission();
        }
    }

    private void permission() {
        // initData runs only when all three permissions are granted. If any one is missing, the
        // request path is taken.
        boolean isPermission = PermissionUtils.isAccredit(this, Manifest.permission.READ_PHONE_STATE)
                && PermissionUtils.isAccredit(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                && PermissionUtils.isAccredit(this, Manifest.permission.ACCESS_FINE_LOCATION);
        if (isPermission) {
            initData();
        } else {
            // In auto-login mode an explanation dialog comes first: its first button requests the
            // permissions and its second finishes. Otherwise the system request is made directly.
            if (isAutoLogin) {
                showPermissionDialog();
            }else{
                questPermission();
            }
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
        // The result callback is empty. The flow continues because onResume calls permission()
        // again after the prompt.
        PermissionUnit.requestPermissons(this, new PermissionUnit.OnGrantedListener() {
            @Override
            public void onComplete(boolean b) {

            }
        }, Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    private void initData() {
        // 协议和登录只走一次，之后的 onResume 不再重复
        if (isInitData) {
            return;
        }
        isInitData = true;
        // Defaults to true on a fresh install. The flag is cleared only in autoLogin, so
        // cancelling the agreement shows it again on the next launch.
        boolean isFirstOpen= (boolean) SharePreferenceUtils.get(Constant.IS_FIRST_OPEN,true);
        if (isFirstOpen){
            showProtocolDialog();
        }else {
            autoLogin();
        }
    }

    private void showProtocolDialog() {
        new DialogAgreement(StartActivity.this,0).setListener(new DialogAgreement.OnClickListener() {
            @Override
            public void onOk() {
                autoLogin();
            }

            @Override
            public void onCancel() {
                finish();
            }
        }).show();
    }

    private void autoLogin() {
        SharePreferenceUtils.put(Constant.IS_FIRST_OPEN,false);
        mTime=System.currentTimeMillis();
        login();
    }


    private void login(){
        String username;
        String password;
        // Auto-login mode uses the device fingerprint as the user name, with a fixed password.
        if (isAutoLogin) {
            username = new BaseDto().deviceFingerPrint;
            password = "123456";
        } else {
            username = CacheUtils.getUserPassword().getUserName();
            password = CacheUtils.getUserPassword().getPassword();
            // In manual mode, stored credentials equal to the auto-login pair are wiped together
            // with the cached login data. The empty values then send the user to LoginActivity.
            if (!TextUtils.isEmpty(username) && username.equals(new BaseDto().deviceFingerPrint) && !TextUtils.isEmpty(password) && password.equals("123456")) {
                CacheUtils.setLoginData(new LoginVO());
                CacheUtils.setUserNamePassword("", "");
                username = "";
                password = "";
            }
        }

        // With both values present, a network login starts and its result returns as an
        // AutoLoginEventBus event. Otherwise message 0 opens LoginActivity.
        if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
            WelecomeInterface.registerLogin(username, password);
        } else {
            // Removing any pending message 0 first leaves at most one queued.
            handler.removeMessages(0);
            handler.sendEmptyMessage(0);
        }

    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void configEventBus(ConfigEvent configEvent) {
        // Types 0 and 1 only show a toast and leave isGetConfig false. The screen then stays put,
        // since the back key is ignored. Any other type is handled as success.
        if (configEvent.getType() == 0) {

            Toast.makeText(this, "网络未打开，请打开网络重试", Toast.LENGTH_SHORT).show();
        }else if (configEvent.getType() == 1) {

            Toast.makeText(this, "请求配置失败，请重新打开App", Toast.LENGTH_SHORT).show();
        } else {
            Map<String, String> map = configEvent.getMap();
            isGetConfig = true;
            // A null map or a missing key turns auto-login off. parseBoolean is true only for
            // "true", ignoring case.
            if(map != null && map.containsKey(Constant.SYSTEM_AUTO_LOGIN)){
                isAutoLogin= Boolean.parseBoolean(map.get(Constant.SYSTEM_AUTO_LOGIN));
            }else{
                isAutoLogin = false;
            }
            // The SMS flag is written only when the key is present; otherwise the previously
            // stored value stays.
            if(map != null && map.containsKey(Constant.NEED_SMS_VERIFICATION_CODE)){
                SharePreferenceUtils.put(Constant.NEED_SMS_VERIFICATION_CODE,Boolean.parseBoolean(configEvent.getMap().get(Constant.NEED_SMS_VERIFICATION_CODE)));
            }

            dialogPermission();
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void loginEventBus(AutoLoginEventBus autoLoginEvent) {
        // Pending results are dropped, so only the latest login event reaches the handler.
        handler.removeMessages(1);
        Message message = new Message();
        message.what=1;
        message.obj = autoLoginEvent;
        handler.removeMessages(message.what);
        handler.sendMessage(message);
    }

    protected void initView() {
        EventBus.getDefault().register(this);
        TextView tvName = findViewById(R.id.tvName);
        tvName.setText(PublicUtil.getAppName());
        TextView tvVersion = findViewById(R.id.tvVersionName);
        tvName.setText(PublicUtil.getAppName());
        tvVersion.setText("V" + PublicUtil.getVersionName());
    }


    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    WelecomeInterface.newDeviceUser();
                    startActivity(new Intent(StartActivity.this, LoginActivity.class));
                    StartActivity.this.finish();
                    break;
                case 1:
                    WelecomeInterface.newDeviceUser();
                    AutoLoginEventBus response = (AutoLoginEventBus) msg.obj;
                    // A null event or a failed login both lead to LoginActivity.
                    if (response != null && response.isSuccess()) {
                        startActivity(new Intent(StartActivity.this, MainActivity.class));
                        StartActivity.this.finish();
                    } else {
                        startActivity(new Intent(StartActivity.this, LoginActivity.class));
                        StartActivity.this.finish();
                    }
                    break;
            }
        }

    };

    @Override
    public void onBackPressed() {
        //禁止返回键
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Pairs with the register call in initView, so this destroyed activity stops receiving
        // events.
        EventBus.getDefault().unregister(this);
    }
}
