/*
 * Screen for sending a friend request by phone number with an optional remark. Callers open it
 * through startIntent, which can pre-fill the number. initView registers the activity on the
 * default EventBus. The add button runs a chain of checks before FriendInterface.requestFriend
 * sends the request. The reply comes back later as an ApiResponse event handled on the main
 * thread, and registration in initView is paired with unregistration in onDestroy.
 */
package com.dravetix.position.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dravetix.position.R;
import com.dravetix.position.net.net.ApiResponse;
import com.dravetix.position.net.net.CacheUtils;
import com.dravetix.position.net.net.common.dto.RequestFriendDto;
import com.dravetix.position.net.requestInterface.FriendInterface;
import com.dravetix.position.util.SharePreferenceUtils;
import com.dravetix.position.util.ToastUtil;
import com.dravetix.position.util.ValidationUtil;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

public class AddFriendPageActivity extends BaseActivity {

    /**
     * The phone extra may be null or empty, in which case the number field starts blank.
     */
    public static void startIntent(Context context, String phone) {
        Intent intent = new Intent(context, AddFriendPageActivity.class);
        intent.putExtra("phone", phone);
        context.startActivity(intent);
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_add_friend_page;
    }

    private AppCompatEditText etPhone;
    private AppCompatEditText etName;
    private TextView tvNotInstall;

    @Override
    protected void initView() {
        // Registered before any request can be sent so the reply is not missed; while this
        // activity lives, every ApiResponse posted on the default bus reaches requestFriend.
        EventBus.getDefault().register(this);
        showBack();
        setTitle("添加朋友");

        String phone = getIntent().getStringExtra("phone");
        findViewById(R.id.btAdd).setOnClickListener(this);
        tvNotInstall = findViewById(R.id.tvNotInstall);
        etPhone = findViewById(R.id.etPhone);
        etName = findViewById(R.id.etName);

        etPhone.setText(phone);
        // With a pre-filled number the cursor goes straight to the remark field.
        if (!TextUtils.isEmpty(phone)) {
            etName.requestFocus();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Checks run in order and stop at the first failure: empty input, an invalid phone
            // format, the logged-in user's own user name, then no VIP membership, which opens
            // OpenMembershipActivity instead of sending. Only when all pass is the request sent,
            // with the trimmed remark, which may be empty.
            case R.id.btAdd: {
                String phone = etPhone.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    ToastUtil.showShort(this, "请输入朋友手机号码");
                } else if (!ValidationUtil.isPhone(phone)) {
                    ToastUtil.showShort(this, getString(R.string.username_only_input_phone));
                } else if (phone.equals(CacheUtils.getLoginData().getUserName())) {
                    ToastUtil.showShort(this, "不能添加自己为好友");
                } else if (!ValidationUtil.isVIP()) {
                    startActivity(new Intent(context,OpenMembershipActivity.class));
                } else {
                    FriendInterface.requestFriend(new RequestFriendDto()
                            .setOtherUserName(phone)
                            .setFriendRemark(etName.getText().toString().trim()));
                }
                break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void requestFriend(ApiResponse event) {
        SharePreferenceUtils.put("IS_FIRST_FREE_ADD_FRIEND" +CacheUtils.getLoginData().getUserName(),true);
        // Code 101 only reveals the tvNotInstall notice and keeps the screen open. Any other code
        // hides that notice and toasts either a fixed success text or the server message. The
        // screen then closes, but only on success.
        if (event.getCode() == 101) {
            tvNotInstall.setVisibility(View.VISIBLE);
        }  else{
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
        // Unregistering stops the bus from holding this destroyed activity and delivering events
        // to it.
        EventBus.getDefault().unregister(this);
    }
}
