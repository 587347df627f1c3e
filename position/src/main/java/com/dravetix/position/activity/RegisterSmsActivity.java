/*
 * Registration with a phone number, password and SMS verification code. Tapping get-code checks
 * the phone format and requests a code through RegisterInterface.sendSms. A successful
 * SendSmsCodeEvent starts a 90-second countdown that keeps that button disabled and shows the
 * seconds left. register validates every field, including a non-empty code, then shows the
 * agreement dialog; on confirmation loadSmsCodeRegister sends username, password and code, and the
 * RegisterResponseBean event closes the screen on code "0" or toasts the server message. onDestroy
 * cancels the timer and unregisters from EventBus.
 */
package com.dravetix.position.activity;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dravetix.position.R;
import com.dravetix.position.dialog.DialogAgreement;
import com.dravetix.position.info.eventbus.SendSmsCodeEvent;
import com.dravetix.position.net.RegisterResponseBean;
import com.dravetix.position.net.net.ApiResponse;
import com.dravetix.position.net.requestInterface.RegisterInterface;
import com.dravetix.position.util.NetUtil;
import com.dravetix.position.util.ToastUtil;
import com.dravetix.position.util.ValidationUtil;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

public class RegisterSmsActivity extends BaseActivity {

    private TextView tvNowLogin, tvGetSmsCode, tvProtocol;
    private String smsCode, confirmPwd, password, username;
    private EditText password_edt, confirm_edt, username_edt, etSmsCode;
    /**
     * One timer instance is reused for every send; it is created in initViews and set to null in
     * onDestroy.
     */
    private SmsCountDownTimer mCountDownTimer;

    @Override
    protected int layoutId() {
        return R.layout.activity_register_sms;
    }

    @Override
    protected void initView() {
        EventBus.getDefault().register(this);
        setTitle("注册");
        showBack();
        initViews();
    }

    private void initViews() {
        // 90000 ms in total with a tick every 1000 ms, so the label counts down from about 90
        // seconds.
        mCountDownTimer = new SmsCountDownTimer(90000, 1000);
        username_edt = findViewById(R.id.account_edt);
        etSmsCode = findViewById(R.id.etSmsCode);
        tvGetSmsCode = findViewById(R.id.tvGetSmsCode);
        password_edt = findViewById(R.id.pwd_edt);
        confirm_edt = findViewById(R.id.con_edt);
        tvNowLogin = findViewById(R.id.tvNowLogin);
        tvProtocol = findViewById(R.id.tvProtocol);
        findViewById(R.id.ivRegister).setOnClickListener(this);
        tvGetSmsCode.setOnClickListener(this);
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
            case R.id.tvGetSmsCode:
                // Requesting a code checks only the phone format, not network state; the countdown
                // starts only when the server reports success, not on the tap itself.
                String phone = username_edt.getText().toString().trim();
                if (!ValidationUtil.isPhone(phone)) {
                    ToastUtil.show(context, "请输入正确的手机号码", Toast.LENGTH_SHORT);
                } else {
                    RegisterInterface.sendSms(phone);
                }
                break;
        }
    }

    private void register() {
        if (!NetUtil.isNetWorkAvailable(this)) {
            ToastUtil.showShort(this, "请连接网络");
        } else {
            username = username_edt.getText().toString().trim();
            password = password_edt.getText().toString().trim();
            confirmPwd = confirm_edt.getText().toString().trim();
            // The code is checked here only for being non-empty; it is checked after the username
            // and before the passwords.
            smsCode = etSmsCode.getText().toString().trim();
            if (TextUtils.isEmpty(username)) {
                ToastUtil.showShort(this, getString(R.string.username_not_null));
            } else if (TextUtils.isEmpty(smsCode)) {
                ToastUtil.showShort(this, getString(R.string.sms_not_null));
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
        RegisterInterface.loadSmsCodeRegister(username, password, smsCode);
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops pending onTick/onFinish calls from touching views after destroy; the
        // null check covers a timer that was never created.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void registerEventBus(RegisterResponseBean registerResponseBean) {
        if ("0".equals(registerResponseBean.getHead().getResultCode())) {
            ToastUtil.showShort(this, "注册成功!");
            finish();
        } else {
            ToastUtil.showShort(this, registerResponseBean.getHead().getResultMsg());
        }
    }

    /**
     * Inner (non-static) class so its callbacks can update tvGetSmsCode directly.
     */
    private class SmsCountDownTimer extends CountDownTimer {
        public SmsCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Disabled again on every tick, so the button stays locked until onFinish re-enables
            // it.
            tvGetSmsCode.setClickable(false);
            // Integer division floors the value: 89500 ms left shows 89 followed by the seconds
            // unit.
            tvGetSmsCode.setText(millisUntilFinished / 1000 + "秒");
        }

        @Override
        public void onFinish() {
            tvGetSmsCode.setText("重新获取");
            tvGetSmsCode.setClickable(true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void sendSmsEventBus(SendSmsCodeEvent mResponse) {
        if (mResponse != null) {
            ApiResponse apiResponse = mResponse.getApiResponse();
            if (apiResponse.success()) {
                ToastUtil.show(context, "验证码已发送", Toast.LENGTH_SHORT);
                mCountDownTimer.start();
            } else {
                ToastUtil.show(context, apiResponse.getMessage(), Toast.LENGTH_SHORT);
            }
        }
    }
}
