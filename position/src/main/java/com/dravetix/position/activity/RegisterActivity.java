/*
 * Registration form that uses a phone number as the username and asks for the password twice.
 * register checks the network and validates the fields locally; only after the user accepts the
 * DialogAgreement prompt does loadRegister send the request through RegisterInterface. The
 * server's answer arrives as a RegisterResponseBean event on the main thread, which closes the
 * screen when the result code is "0" and otherwise toasts the server's message. EventBus
 * registration happens in initView and is undone in onDestroy.
 */
package com.dravetix.position.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dravetix.position.R;
import com.dravetix.position.dialog.DialogAgreement;
import com.dravetix.position.net.RegisterResponseBean;
import com.dravetix.position.net.requestInterface.RegisterInterface;
import com.dravetix.position.util.NetUtil;
import com.dravetix.position.util.ToastUtil;
import com.dravetix.position.util.ValidationUtil;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

public class RegisterActivity extends BaseActivity {

    private TextView tvNowLogin, tvProtocol;
    /**
     * Filled by register and read later by loadRegister when the agreement dialog is confirmed, so
     * they hold the values as they were validated.
     */
    private String confirmPwd, password, username;
    private EditText password_edt, confirm_edt, username_edt;

    @Override
    protected int layoutId() {
        return R.layout.activity_register;
    }

    @Override
    protected void initView() {
        EventBus.getDefault().register(this);
        setTitle("注册");
        showBack();
        initViews();
    }

    private void initViews() {
        username_edt = findViewById(R.id.account_edt);
        password_edt = findViewById(R.id.pwd_edt);
        confirm_edt = findViewById(R.id.con_edt);
        tvNowLogin = findViewById(R.id.tvNowLogin);
        tvProtocol = findViewById(R.id.tvProtocol);
        // The activity itself is the click listener; onClick dispatches by view id.
        findViewById(R.id.ivRegister).setOnClickListener(this);
        tvProtocol.setOnClickListener(this);
        tvNowLogin.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvProtocol:
                AgreementActivity.startActivity(context,false);
                break;
            case R.id.tvNowLogin:
                finish();
                break;
            case R.id.ivRegister:
                register();
                break;
        }
    }

    /**
     * Input is trimmed, and only the first failing check's message is shown. Passwords must be 6
     * to 16 characters inclusive: 5 fails the first length check, 16 passes, 17 fails. The
     * username is tested for emptiness first but as a phone number only after the length checks,
     * and both over-long cases share the password_length_not_16 message.
     */
    private void register() {
        if (!NetUtil.isNetWorkAvailable(this)) {
            ToastUtil.showShort(this, "请连接网络");
        } else {
            username = username_edt.getText().toString().trim();
            password = password_edt.getText().toString().trim();
            confirmPwd = confirm_edt.getText().toString().trim();
            if (TextUtils.isEmpty(username)) {
                ToastUtil.showShort(this, getString(R.string.username_not_null));
            } else if (TextUtils.isEmpty(password)) {
                ToastUtil.showShort(this, getString(R.string.password_not_null));
            } else if (TextUtils.isEmpty(confirmPwd)) {
                ToastUtil.showShort(this, getString(R.string.confirm_password_not_null));
            } else if (password.length() < 6) {
                ToastUtil.showShort(this, getString(R.string.password_less_than_6));
            } else if (password.length() > 16) {
                ToastUtil.showShort(this, getString(R.string.password_length_not_16));
            } else if (confirmPwd.length() < 6) {
                ToastUtil.showShort(this, getString(R.string.confirm_password_length_less_than_6));
            } else if (confirmPwd.length() > 16) {
                ToastUtil.showShort(this, getString(R.string.password_length_not_16));
            } else if (!ValidationUtil.isPhone(username)) {
                ToastUtil.showShort(this, getString(R.string.username_only_input_phone));
            } else if (ValidationUtil.hasSpecialCharacter(password)) {
                ToastUtil.showShort(this, getString(R.string.password_only_input_char_and_number));
            } else if (ValidationUtil.hasSpecialCharacter(confirmPwd)) {
                ToastUtil.showShort(this, getString(R.string.confirm_password_input_char_and_number));
            } else if (!confirmPwd.equals(password)) {
                ToastUtil.showShort(this, getString(R.string.compare_password_error));
            } else {
                // Cancelling does nothing, so the form stays filled in for another try.
                new DialogAgreement(this, 1)
                        .setListener(new DialogAgreement.OnClickListener() {
                            @Override
                            public void onOk() {
                                loadRegister();
                            }

                            @Override
                            public void onCancel() {

                            }
                        })
                        .show();
            }
        }
    }

    private void loadRegister() {
        RegisterInterface.loadRegister(username, password);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void registerEventBus(RegisterResponseBean registerResponseBean) {
        // Written as "0".equals so a null result code takes the failure branch instead of
        // throwing.
        if ("0".equals(registerResponseBean.getHead().getResultCode())) {
            ToastUtil.showShort(this, "注册成功!");
            finish();
        } else {
            ToastUtil.showShort(this, registerResponseBean.getHead().getResultMsg());
        }
    }

}
