/*
 * Login screen, prefilled from the cached credentials. The login button runs local checks, then
 * sends the credentials on a network thread through AppExecutors and handles the reply back on the
 * UI thread. On success it caches the login data and credentials, marks the protocol as read,
 * opens MainActivity and finishes. The register button picks SMS or plain registration from a
 * stored flag, and the protocol link opens the agreement page.
 */
package com.dravetix.position.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.dravetix.position.R;
import com.dravetix.position.net.net.AppExecutors;
import com.dravetix.position.net.net.CacheUtils;
import com.dravetix.position.net.net.DataResponse;
import com.dravetix.position.net.net.HttpUtils;
import com.dravetix.position.net.net.common.CommonApiService;
import com.dravetix.position.net.net.common.dto.RegisterUserDto;
import com.dravetix.position.net.net.common.vo.LoginVO;
import com.dravetix.position.util.Constant;
import com.dravetix.position.util.NetUtil;
import com.dravetix.position.util.PublicUtil;
import com.dravetix.position.util.SharePreferenceUtils;
import com.dravetix.position.util.ToastUtil;
import com.dravetix.position.util.ValidationUtil;

/**
 * 登录：手机号 + 密码
 */
public class LoginActivity extends BaseActivity {
    private EditText username_edt;
    private EditText password_edt;
    /**
     * The last trimmed input read by onLogin; login copies these into locals before going off the
     * UI thread.
     */
    private String username;
    private String password;

    @Override
    protected int layoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initView() {
        setTitle(PublicUtil.getAppName());
        username_edt = findViewById(R.id.account_edt);
        password_edt = findViewById(R.id.pwd_edt);
        findViewById(R.id.login).setOnClickListener(this);
        findViewById(R.id.register).setOnClickListener(this);
        findViewById(R.id.tvProtocol).setOnClickListener(this);

        // After a logout, MainActivity stores empty strings here, so the fields start blank.
        username_edt.setText(CacheUtils.getUserPassword().getUserName());
        password_edt.setText(CacheUtils.getUserPassword().getPassword());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.register:
                // 是否需要短信验证码由启动时的配置决定
                boolean isSmsVerificationCode = (boolean) SharePreferenceUtils.get(Constant.NEED_SMS_VERIFICATION_CODE, false);
                startActivity(new Intent(this, isSmsVerificationCode ? RegisterSmsActivity.class : RegisterActivity.class));
                break;
            case R.id.login:
                onLogin();
                break;
            case R.id.tvProtocol:
                AgreementActivity.startActivity(context, false);
                break;
            default:
                break;
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure, each with its own toast: network,
     * empty user name, empty password, password length 6 to 16 inclusive, phone format, special
     * characters. For example, a 5-character password reports too short before the user name is
     * checked as a phone number.
     */
    private void onLogin() {
        if (!NetUtil.isNetWorkAvailable(this)) {
            ToastUtil.showShort(this, "请连接网络");
            return;
        }
        username = username_edt.getText().toString().trim();
        password = password_edt.getText().toString().trim();
        if (TextUtils.isEmpty(username)) {
            ToastUtil.showShort(this, getString(R.string.username_not_null));
        } else if (TextUtils.isEmpty(password)) {
            ToastUtil.showShort(this, getString(R.string.password_not_null));
        } else if (password.length() < 6) {
            ToastUtil.showShort(this, getString(R.string.password_less_than_6));
        } else if (password.length() > 16) {
            ToastUtil.showShort(this, getString(R.string.password_length_not_16));
        } else if (!ValidationUtil.isPhone(username)) {
            ToastUtil.showShort(this, getString(R.string.username_only_input_phone));
        } else if (ValidationUtil.hasSpecialCharacter(password)) {
            ToastUtil.showShort(this, getString(R.string.password_only_input_char_and_number));
        } else {
            login();
        }
    }

    private void login() {
        showProgress();
        // Copied into locals for the lambdas, so the request and the cached credentials use the
        // same values.
        String name = username;
        String pwd = password;
        AppExecutors.runNetworkIO(() -> {
            DataResponse<LoginVO> response = HttpUtils.getInstance().getService(CommonApiService.class)
                    .login(new RegisterUserDto(name, pwd));
            runOnUiThread(() -> {
                // The dialog is hidden before the isFinishing check, so it is dismissed even when
                // the reply arrives after the screen began closing.
                hideProgress();
                if (isFinishing()) {
                    return;
                }
                if (response.success()) {
                    CacheUtils.setLoginData(response.getData());
                    CacheUtils.setUserNamePassword(name, pwd);
                    // A successful login counts as having read the protocol; logout sets this flag
                    // back to false.
                    SharePreferenceUtils.put(Constant.IS_READ_PROTOCOL, true);
                    startActivity(new Intent(context, MainActivity.class));
                    finish();
                } else {
                    ToastUtil.showShort(context, response.getMessage());
                    // 只有用户名或密码错误时清空密码
                    if ("用户名或密码错误".equals(response.getMessage())) {
                        password_edt.setText(null);
                    }
                }
            });
        });
    }
}
