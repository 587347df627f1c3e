/*
 * Collects a phone-number account, a password and its confirmation, validates them locally, and
 * asks the user to accept a ProtocolDialog before sending the registration through
 * RegisterInterface. The server reply comes back as a RegisterResponseBean on EventBus. A success
 * shows a toast and closes the screen, and any other result shows the server message. The link
 * text opens the user agreement, and the login link closes this screen.
 */
package com.elnorex.phonelocation.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.activity.InterfaceManager.RegisterInterface;
import com.elnorex.phonelocation.dialog.ProtocolDialog;
import com.elnorex.phonelocation.net.RegisterResponseBean;
import com.elnorex.phonelocation.util.AppValidationMgr;
import com.elnorex.phonelocation.util.NetUtil;
import com.elnorex.phonelocation.util.T;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

public class RegisterActivity extends BaseActivity {
    private EditText username_edt;
    private EditText password_edt;
    private EditText confirm_edt;
    private TextView register, tvNowLogin, tvProtocol;
    private String username;
    private String password;
    private String confirmPwd;

    @Override
    protected int layoutId() {
        return R.layout.activity_register;
    }

    @Override
    protected void initView() {
        // Registered here and unregistered in onDestroy; registerEventBus only receives replies
        // while this screen exists.
        EventBus.getDefault().register(this);
        setTitle("注册");
        showBack();
        initViews();
    }

    private void initViews() {
        username_edt =  findViewById(R.id.account_edt);
        password_edt =  findViewById(R.id.pwd_edt);
        confirm_edt =  findViewById(R.id.con_edt);
        register =  findViewById(R.id.register);
        tvNowLogin =  findViewById(R.id.tvNowLogin);
        tvProtocol =  findViewById(R.id.tvProtocol);

        // The three views share one onClick and are told apart by view id.
        register.setOnClickListener(this);
        tvProtocol.setOnClickListener(this);
        tvNowLogin.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.register:
                register();
                break;
            case R.id.tvProtocol:
                // Passes false so ProtocolActivity shows the user agreement rather than the
                // privacy policy.
                ProtocolActivity.startActivity(this,false);
                break;
            case R.id.tvNowLogin:
                finish();
                break;
        }
    }

    /**
     * 注册
     */
    private void register() {
        // The checks form one if-else chain, so only the first failure is reported. Passwords must
        // be 6 to 16 characters inclusive and the username must be a phone number. For example, a
        // 5-character password stops at the minimum-length message before the phone format is
        // checked.
        if (!NetUtil.isNetWorkAvailable(this)) {
            T.showShort(this, "请链接网络");
            return;
        }
        // 取出字符串
        username = username_edt.getText().toString().trim();
        password = password_edt.getText().toString().trim();
        confirmPwd = confirm_edt.getText().toString().trim();
        if (TextUtils.isEmpty(username)) {
            T.showShort(this, getString(R.string.username_not_null));
        } else if (TextUtils.isEmpty(password)) {
            T.showShort(this, getString(R.string.password_not_null));
        } else if (TextUtils.isEmpty(confirmPwd)) {
            T.showShort(this, getString(R.string.confirm_password_not_null));
        } else if (password.length() < 6) {
            T.showShort(this, getString(R.string.password_length_not_short_six));
        } else if (password.length() > 16) {
            T.showShort(this, getString(R.string.confirm_password_length_not_long_32));
        } else if (confirmPwd.length() < 6) {
            T.showShort(this, getString(R.string.confirm_password_length_not_short_six));
        } else if (confirmPwd.length() > 16) {
            T.showShort(this, getString(R.string.confirm_password_length_not_long_32));
        } else if (!AppValidationMgr.isPhone(username)) {
            T.showShort(this, getString(R.string.username_only_input_phone_number));
        } else if (AppValidationMgr.hasSpecialCharacter(password)) {
            T.showShort(this, getString(R.string.password_only_input_char_and_number));
        } else if (AppValidationMgr.hasSpecialCharacter(confirmPwd)) {
            T.showShort(this, getString(R.string.confirm_password_only_input_char_and_number));
        } else if (!confirmPwd.equals(password)) {
            T.showShort(this, getString(R.string.password_compare_fail));
        } else {
            // Registration is sent only from onOk; cancelling the dialog leaves the entered values
            // in place for another try.
            new ProtocolDialog(this, true, false)
                    .setListener(new ProtocolDialog.OnClickListener() {
                        @Override
                        public void onOk() {
                            //发起注册请求
                            loadRegister();
                        }

                        @Override
                        public void onCancel() {
                        }
                    }).show();
        }
    }

    /**
     * Uses the username and password fields stored by register(), which hold the trimmed values
     * that passed validation.
     */
    private void loadRegister() {
        RegisterInterface.loadRegister(username, password);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * A result code of "0" counts as success; any other code, including an empty one, shows the
     * server's result message and keeps the screen open.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void registerEventBus(RegisterResponseBean registerResponseBean) {
        if ("0".equals(registerResponseBean.getHead().getResultCode())) {
            T.showShort(this, "注册成功!");
            finish();
        } else {
            T.showShort(this, registerResponseBean.getHead().getResultMsg());
        }
    }
}
