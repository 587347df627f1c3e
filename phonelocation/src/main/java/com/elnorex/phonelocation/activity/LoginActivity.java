/*
 * Signs a user in with a phone number and password, and logs in automatically when both are
 * already cached. initView registers for EventBus, binds the views and fills them from CacheUtils.
 * onLogin validates the fields and sends the request through LoginInterface. The result comes back
 * as a LoginResponseBean event to loginEventBus, which opens MainActivity on success or shows the
 * server's message otherwise. Register and protocol taps open other screens, and the EventBus
 * registration is released in onDestroy.
 */
package com.elnorex.phonelocation.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elnorex.phonelocation.MainActivity;
import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.activity.InterfaceManager.LoginInterface;
import com.elnorex.phonelocation.dialog.ProtocolDialog;
import com.elnorex.phonelocation.net.LoginResponseBean;
import com.elnorex.phonelocation.net.net.CacheUtils;
import com.elnorex.phonelocation.util.AppValidationMgr;
import com.elnorex.phonelocation.util.Constant;
import com.elnorex.phonelocation.util.NetUtil;
import com.elnorex.phonelocation.util.PublicUtil;
import com.elnorex.phonelocation.util.SharePreferenceUtils;
import com.elnorex.phonelocation.util.T;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

public class LoginActivity extends BaseActivity {
    private EditText username_edt;
    private EditText password_edt;
    private TextView login_btn;
    private TextView register;

    private String username;
    private String password;
    private TextView tvProtocol;

    @Override
    protected int layoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initView() {
        // Registration must come before initData, because an automatic login there sends a request
        // whose reply is delivered to loginEventBus.
        EventBus.getDefault().register(this);
        setTitle(PublicUtil.getAppName());
        initViews();
        initData();
    }

    private void initData() {
        username = CacheUtils.getUserPassword().getUserName();
        password = CacheUtils.getUserPassword().getPassword();
        username_edt.setText(username);
        password_edt.setText(password);

        // Auto-login needs both cached values and still goes through onLogin, so cached values
        // that fail validation show a message instead of logging in.
        if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
            onLogin();
        }
    }

    private void initViews() {
        username_edt = findViewById(R.id.account_edt);
        password_edt = findViewById(R.id.pwd_edt);
        login_btn = findViewById(R.id.login);
        tvProtocol = findViewById(R.id.tvProtocol);
        register = findViewById(R.id.register);
        login_btn.setOnClickListener(this);
        register.setOnClickListener(this);
        tvProtocol.setOnClickListener(this);

    }


    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.register:
                // The stored flag chooses between the SMS-code and the plain registration screen;
                // if it was never saved, the default false picks the plain one.
                boolean is_sms_verification_code = (boolean) SharePreferenceUtils.get(Constant.NEED_SMS_VERIFICATION_CODE, false);
                if (is_sms_verification_code) {
                    startActivity(new Intent(this, RegisterSmsActivity.class));
                } else {
                    startActivity(new Intent(this, RegisterActivity.class));
                }


                break;
            case R.id.login:
                onLogin();
                break;
            case R.id.tvProtocol:
                //查看协议
               ProtocolActivity.startActivity(this,false);
                break;
            default:
                break;

        }
    }

    private void onLogin() {
        // While offline nothing is validated and no request is sent; only a short message is
        // shown.
        if (!NetUtil.isNetWorkAvailable(this)) {
            T.showShort(this, "请链接网络");
        } else {
            username = username_edt.getText().toString().trim();
            password = password_edt.getText().toString().trim();
            // Checks run in order and only the first failure is reported. For example, a
            // 5-character number reports the length rule before the phone-format rule. Passwords
            // must be 6 to 16 characters, and hasSpecialCharacter must return false for them.
            if (TextUtils.isEmpty(username)) {
                T.showShort(this, getString(R.string.username_not_null));
            } else if (TextUtils.isEmpty(password)) {
                T.showShort(this, getString(R.string.password_not_null));
            } else if (username.length() < 6) {
                T.showShort(this, getString(R.string.username_length_not_short_six));
            } else if (password.length() < 6) {
                T.showShort(this, getString(R.string.password_length_not_short_six));
            } else if (password.length() > 16) {
                T.showShort(this, getString(R.string.confirm_password_length_not_long_32));
            } else if (!AppValidationMgr.isPhone(username)) {
                T.showShort(this, getString(R.string.username_only_input_phone_number));
            } else if (AppValidationMgr.hasSpecialCharacter(password)) {
                T.showShort(this, getString(R.string.password_only_input_char_and_number));
            } else {
                login();
            }
        }
    }


    private void showProtocolDialog() {
        new ProtocolDialog(this).setListener(new ProtocolDialog.OnClickListener() {
            @Override
            public void onOk() {

            }

            @Override
            public void onCancel() {

            }
        }).show();
    }

    private void login() {
        // Progress stays visible until loginEventBus hides it.
        showProgress();
        LoginInterface.Login(username, password);
    }


    @Subscribe(threadMode = ThreadMode.MainThread)
    public void loginEventBus(LoginResponseBean bean) {
        // Result code "0" is the only success case. It also records the protocol as read before
        // opening MainActivity and closing this screen.
        if (bean.getHead() != null && "0".equals(bean.getHead().getResultCode())) {// 登录成功
            SharePreferenceUtils.put(Constant.IS_READ_PROTOCOL, true);
            startActivity(new Intent(this, MainActivity.class));
            finish();
        } else if (bean.getHead() != null) {
            T.showShort(this, bean.getHead().getResultMsg());
            // Only this exact server message clears the password field, and the username is kept
            // for a retry.
            if("用户名或密码错误".equals(bean.getHead().getResultMsg())){
                password_edt.setText(null);
            }
        }
        // Hidden in every branch, including a response without a head, which otherwise shows
        // nothing to the user.
        hideProgress();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
