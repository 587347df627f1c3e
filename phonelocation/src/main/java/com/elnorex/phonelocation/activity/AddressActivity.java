/*
 * Looks up a phone number's province, city, area and card type through NumberAddressDao and shows
 * them in infoContainer. The number comes from the startIntent extra or the input field, and
 * tapping tvLocationQuery runs getLocationData, which checks the network, validates the input,
 * queries, and fills or hides the result views. UIHandler turns message codes into progress calls
 * and a not-found toast while holding the activity only weakly; onDestroy empties its queue.
 */
package com.elnorex.phonelocation.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.bean.NumberAddressBean;
import com.elnorex.phonelocation.help.NumberAddressDao;
import com.elnorex.phonelocation.net.net.common.vo.LocationHistory;
import com.elnorex.phonelocation.util.AppValidationMgr;
import com.elnorex.phonelocation.util.NetUtil;
import com.elnorex.phonelocation.util.T;

import java.lang.ref.WeakReference;

public class AddressActivity extends BaseActivity {
    private ConstraintLayout infoContainer;
    /**
     * Key under which startIntent stores the phone number string.
     */
    public static final String EXTRA_BEAN = "extra_bean";
    public static final String EXTRA_NAME = "extra_name";
    private TextView tvPhone;
    private TextView tvAddressText;
    private TextView tvAreaText;
    private TextView tvSIMTypeText;
    private TextView tvLocationQuery;
    private AppCompatAutoCompleteTextView etPhone;
    private LatLng textOverlayLatLng;
    private String phoneNumber;
    private LocationHistory locationBean;
    private NumberAddressBean numberAddressBean;

    /**
     * Values of Message.what that UIHandler switches on; any other value, SHOW_LOCATION included,
     * is ignored.
     */
    public static final int SHOW_PROGRESS = 0x03;
    public static final int HIDE_PROGRESS = 0x04;
    public static final int SHOW_LOCATION = 0x05;
    public static final int UNFIND_ADDRESS = 0x08;
    private UIHandler uiHandler;


    public static void startIntent(Context context, String phoneNumber) {
        Intent intent = new Intent(context, AddressActivity.class);
        intent.putExtra(EXTRA_BEAN, phoneNumber);
        context.startActivity(intent);
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_address;
    }

    @Override
    public void initView() {
        // Created on the main thread, so the handler posts to the main looper.
        uiHandler = new UIHandler(this);

        showBack();
        setTitle("手机归属地查询");
        tvPhone = findViewById(R.id.tvPhone);
        tvAddressText = findViewById(R.id.tvAddressText);
        tvAreaText = findViewById(R.id.tvAreaText);

        infoContainer = findViewById(R.id.infoContainer);
        tvLocationQuery = findViewById(R.id.tvLocationQuery);
        etPhone = findViewById(R.id.etPhone);
        tvSIMTypeText = findViewById(R.id.tvSIMTypeText);
        // The extra is put into the input field, which getLocationData reads phoneNumber from.
        if (getIntent() != null) {
            // A missing extra yields null, which leaves the field empty.
            phoneNumber = getIntent().getStringExtra(EXTRA_BEAN);
            etPhone.setText(phoneNumber);
        }
        tvLocationQuery.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tvLocationQuery:
                getLocationData();
                break;
            default:
                break;
        }
    }

    private void getLocationData() {
        if (!NetUtil.isNetWorkAvailable(this)) {
            // Without a network the screen shows a toast and closes before the input is read.
            Toast.makeText(context, "请连接网络", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            phoneNumber = etPhone.getText().toString().trim();
            // Empty input does nothing, with no message.
            if (!TextUtils.isEmpty(phoneNumber)) {
                if (!AppValidationMgr.isPhone(phoneNumber)) {
                    etPhone.setError("请输入正确手机号码");
                } else {
                    // getLocation returns its bean directly, so progress is shown and hidden
                    // within this one click handler.
                    showProgress();
                    // The result is used without a null check, so getLocation is expected to
                    // always return a bean.
                    numberAddressBean = NumberAddressDao.getLocation(phoneNumber, context.getPackageName());
                    // A number missing from phone.db gives a bean with no city.
                    if (null != numberAddressBean.getCity()) {
                        tvPhone.setText(phoneNumber);
                        // Province and city are joined by one space, so province "A" and city "B"
                        // show as "A B".
                        tvAddressText.setText(numberAddressBean.getProvince() + " " + numberAddressBean.getCity());
                        tvAreaText.setText(numberAddressBean.getArea());
                        // The card type is prefixed with 中国 (China), so type "X" shows as "中国X".
                        tvSIMTypeText.setText("中国" + numberAddressBean.getType());
                        infoContainer.setVisibility(View.VISIBLE);

                    } else {
                        // INVISIBLE keeps the container's space in the layout, so the screen does
                        // not shift between results.
                        infoContainer.setVisibility(View.INVISIBLE);
                    }
                    hideProgress();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending message and runnable, so none reach the activity
        // after it is destroyed.
        if (uiHandler != null)
            uiHandler.removeCallbacksAndMessages(null);
        uiHandler = null;
    }

    /**
     * Static, with only a weak reference, so queued messages do not keep a finished activity in
     * memory.
     */
    private static class UIHandler extends Handler {
        WeakReference<AddressActivity> weakReference;

        private UIHandler(AddressActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            AddressActivity locationActivity = weakReference.get();
            // Messages that arrive after the activity was collected are dropped.
            if (null != locationActivity) {
                switch (msg.what) {
                    case SHOW_PROGRESS:
                        locationActivity.showProgress();
                        break;
                    case HIDE_PROGRESS:
                        locationActivity.hideProgress();
                        break;
                    case UNFIND_ADDRESS:
                        T.showShort(locationActivity, "无法找到该号码归属地！");
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
