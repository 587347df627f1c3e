/*
 * Form for sending a friend request to a phone number with an optional remark. The number can be
 * pre-filled through startIntent; pressing btAdd validates it, sends non-VIP users to PayActivity,
 * and otherwise calls FriendInterface.requestFriend. The reply arrives as an ApiResponse event on
 * the main thread, where code 101 reveals tvNotInstall and any other code shows a toast, closing
 * the screen on success.
 */
package com.elnorex.phonelocation.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.activity.InterfaceManager.FriendInterface;
import com.elnorex.phonelocation.net.net.ApiResponse;
import com.elnorex.phonelocation.net.net.CacheUtils;
import com.elnorex.phonelocation.net.net.common.dto.RequestFriendDto;
import com.elnorex.phonelocation.util.AppValidationMgr;
import com.elnorex.phonelocation.util.SharePreferenceUtils;
import com.elnorex.phonelocation.util.T;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

public class AddFriendActivity extends BaseActivity {
    private TextView tvNotInstall;
    private AppCompatEditText etPhone, etName;

    public static void startIntent(Context context, String phone) {
        Intent intent = new Intent(context, AddFriendActivity.class);
        intent.putExtra("phone", phone);
        context.startActivity(intent);
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_add_friend;
    }

    @Override
    protected void initView() {
        // Registered here and unregistered in onDestroy; while registered, any ApiResponse posted
        // to the default EventBus reaches requestFriend, not only replies to this screen's
        // request.
        EventBus.getDefault().register(this);
        showBack();
        setTitle("添加朋友");
        String phone = getIntent().getStringExtra("phone");
        findViewById(R.id.btAdd).setOnClickListener(this);

        tvNotInstall = findViewById(R.id.tvNotInstall);
        etPhone = findViewById(R.id.etPhone);
        etName = findViewById(R.id.etName);

        etPhone.setText(phone);
        // With a number already supplied, focus goes straight to the remark field.
        if (!TextUtils.isEmpty(phone)) {
            etName.requestFocus();
        }
        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Any edit of the number hides the not-installed notice, so it never refers to an
                // earlier number.
                tvNotInstall.setVisibility(View.INVISIBLE);

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btAdd:
                addFriend(etPhone.getText().toString().trim());
                break;
            default:
                break;
        }
    }

    private void addFriend(String phone) {
        // Checks run in order: empty input, phone format, then the user's own login name, each
        // showing a short toast and stopping.
        if (TextUtils.isEmpty(phone)) {
            T.showShort(this, "请输入朋友手机号码");
        } else if (!AppValidationMgr.isPhone(phone)) {
            T.showShort(this, getString(R.string.username_only_input_phone_number));
        } else {
            if(phone.equals(CacheUtils.getLoginData().getUserName())) {
                T.showShort(this, "不能添加自己为好友");
                return;
            }
            // Non-VIP users only get PayActivity, started without a result, and the request is not
            // sent.
            if(!AppValidationMgr.isVIP()) {
                startActivity(new Intent(context, PayActivity.class));
            } else {
                FriendInterface.requestFriend(
                        new RequestFriendDto().setOtherUserName(phone).setFriendRemark(etName.getText().toString().trim()));
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void requestFriend(ApiResponse event) {
        // The flag is stored on every reply, failed or not, under the prefix plus the login name,
        // so user "alice" gets key IS_FIRST_FREE_ADD_FRIENDalice.
        SharePreferenceUtils.put("IS_FIRST_FREE_ADD_FRIEND" + CacheUtils.getLoginData().getUserName(), true);
        // Code 101 shows the inline notice instead of a toast and leaves the screen open for
        // another number.
        if (event.getCode() == 101) {
            tvNotInstall.setVisibility(View.VISIBLE);
        } else {
            tvNotInstall.setVisibility(View.INVISIBLE);
            Toast.makeText(context, event.success() ? "发送请求成功" : event.getMessage(), Toast.LENGTH_LONG).show();
            if (event.success()) {
                finish();
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
