/*
 * Drives phone-number registration with an SMS code. The get-code control validates the phone and
 * calls RegisterInterface.sendSms; the reply arrives later as a SendSmsCodeEvent on the main
 * thread, which starts a 90-second countdown that keeps the control unclickable. The register
 * control validates all fields, shows a ProtocolDialog, and only on its OK sends the stored
 * username, password and code through RegisterInterface. The outcome comes back as a
 * RegisterResponseBean event. The activity registers with EventBus in initView and unregisters in
 * onDestroy, so both results reach it only while it exists.
 */
package com.elnorex.phonelocation.activity;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.activity.InterfaceManager.RegisterInterface;
import com.elnorex.phonelocation.bean.eventbus.SendSmsCodeEvent;
import com.elnorex.phonelocation.dialog.ProtocolDialog;
import com.elnorex.phonelocation.net.RegisterResponseBean;
import com.elnorex.phonelocation.net.net.ApiResponse;
import com.elnorex.phonelocation.util.AppValidationMgr;
import com.elnorex.phonelocation.util.NetUtil;
import com.elnorex.phonelocation.util.T;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

public class RegisterSmsActivity extends BaseActivity {
    /**
     * Filled by register() from the text fields and read later by loadRegister(), once the
     * protocol dialog has been confirmed.
     */
    private String username;
    private String password;
    private String confirmPwd;
    private EditText username_edt, password_edt, confirm_edt;
    private TextView register, tvNowLogin, tvProtocol;
    private String smsCode;
    private EditText etSmsCode;
    private TextView tvGetSmsCode;
    private SmsCountDownTimer mCountDownTimer;

    @Override
    protected int layoutId() {
        return R.layout.activity_register_sms;
    }

    @Override
    protected void initView() {
        // Registration has to happen before any request is sent, because the send-code and
        // register results arrive only as EventBus events to this object.
        EventBus.getDefault().register(this);
        setTitle("注册");
        showBack();
        initViews();
    }

    private void initViews() {
        // 90 000 ms in total with 1 000 ms ticks; the timer is created once here and started only
        // after the server confirms that the code was sent.
        mCountDownTimer = new SmsCountDownTimer(90 * 1000, 1000);
        etSmsCode = findViewById(R.id.etSmsCode);
        tvGetSmsCode = findViewById(R.id.tvGetSmsCode);

        username_edt = findViewById(R.id.account_edt);
        password_edt = findViewById(R.id.pwd_edt);
        confirm_edt = findViewById(R.id.con_edt);
        register = findViewById(R.id.register);
        tvNowLogin = findViewById(R.id.tvNowLogin);
        tvProtocol = findViewById(R.id.tvProtocol);
        tvGetSmsCode.setOnClickListener(this);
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
                ProtocolActivity.startActivity(this, false);
                break;
            case R.id.tvNowLogin:
                finish();
                break;
            case R.id.tvGetSmsCode:
                // The account field doubles as the phone number. Only a number passing isPhone is
                // sent; otherwise a toast is shown and nothing is requested.
                String phone = username_edt.getText().toString().trim();
                if (!AppValidationMgr.isPhone(phone)) {
                    T.show(context, "请输入正确的手机号码", Toast.LENGTH_SHORT);
                } else {
                    RegisterInterface.sendSms(phone);
                }
                break;
        }
    }

    private class SmsCountDownTimer extends CountDownTimer {

        public SmsCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Each tick keeps the control unclickable and shows the whole seconds left; for
            // example, 89 500 ms gives 89 by integer division.
            tvGetSmsCode.setClickable(false);
            tvGetSmsCode.setText(millisUntilFinished / 1000 + "秒");
        }

        @Override
        public void onFinish() {
            // Re-enables the control when the 90 seconds end, so a new code can be requested.
            tvGetSmsCode.setText("重新获取");
            tvGetSmsCode.setClickable(true);
        }

    }

    private void register() {
        if (!NetUtil.isNetWorkAvailable(this)) {
            T.showShort(this, "请链接网络");
        } else {
            username = username_edt.getText().toString().trim();
            password = password_edt.getText().toString().trim();
            confirmPwd = confirm_edt.getText().toString().trim();
            smsCode = etSmsCode.getText().toString().trim();
            // The checks run in this order, and the first failure shows its single toast and
            // stops. For example, a 5-character password with all fields filled fails at the
            // length check before phone format or matching are tested. Both passwords must be 6 to
            // 16 characters long.
            if (TextUtils.isEmpty(username)) {
                T.showShort(this, getString(R.string.username_not_null));
            } else if (TextUtils.isEmpty(smsCode)) {
                T.showShort(this, getString(R.string.sms_not_null));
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
                // Registration is sent only when the dialog's OK is pressed; cancelling leaves the
                // form as it is.
                new ProtocolDialog(this, true, false).setListener(new ProtocolDialog.OnClickListener() {
                    @Override
                    public void onOk() {
                        loadRegister();
                    }

                    @Override
                    public void onCancel() {

                    }
                }).show();
            }
        }
    }


    private void loadRegister() {
        RegisterInterface.loadSmsCodeRegister(username, password, smsCode);
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops pending ticks from updating views of a destroyed activity.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void registerEventBus(RegisterResponseBean response) {
        // A result code of "0" counts as success and closes this screen; any other code shows the
        // server's message and keeps the form open.
        if ("0".equals(response.getHead().getResultCode())) {
            T.showShort(this, "注册成功!");
            finish();
        } else {
            T.showShort(this, response.getHead().getResultMsg());
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void sendSmsEventBus(SendSmsCodeEvent event) {
        if (event != null) {
            ApiResponse apiResponse = event.getApiResponse();
            // The countdown starts only on a successful send, so a failed request leaves the
            // get-code control clickable for another try.
            if (apiResponse.success()) {
                T.show(context, "验证码已发送", Toast.LENGTH_SHORT);
                mCountDownTimer.start();
            } else {
                T.show(context, apiResponse.getMessage(), Toast.LENGTH_SHORT);
            }
        }
    }

}
