/*
 * Home screen that hosts HomeFragment in fragment_container, a toolbar titled with the app name
 * and a bottom sheet, and routes its buttons to the settings, friend location and number lookup
 * screens. onCreate registers with EventBus, builds the views, starts push registration and swaps
 * in the fragment, then two seconds later asks FriendInterface for a page of friend requests. A
 * RequestListEvent replaces the pending request list and opens a dialog for its first entry, while
 * a TokenEvent only shows a session-expired toast. Back sends the task to the background instead
 * of closing it.
 */
package com.elnorex.phonelocation;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.BottomSheetBehavior;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elnorex.phonelocation.activity.AddressActivity;
import com.elnorex.phonelocation.activity.BaseActivity;
import com.elnorex.phonelocation.activity.FriendActivity;
import com.elnorex.phonelocation.activity.InterfaceManager.FriendInterface;
import com.elnorex.phonelocation.activity.SettingActivity;
import com.elnorex.phonelocation.bean.JPushBean;
import com.elnorex.phonelocation.bean.eventbus.RequestListEvent;
import com.elnorex.phonelocation.bean.eventbus.TokenEvent;
import com.elnorex.phonelocation.fragment.HomeFragment;
import com.elnorex.phonelocation.net.net.CacheUtils;
import com.elnorex.phonelocation.net.net.common.dto.FriendListDto;
import com.elnorex.phonelocation.util.Constant;
import com.elnorex.phonelocation.util.PublicUtil;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.List;

public class MainActivity extends BaseActivity {
    private static final int REQUEST_LOCATION = 100;
    /**
     * Request code that onActivityResult checks; a result with this code and RESULT_OK opens the
     * friend location screen.
     */
    public static final int REQUEST_PAY = 2000;
    private FrameLayout layLocation;
    private TextView tvLocation, tvAddressLocation, toolbar_title;
    private BottomSheetBehavior mBehavior;
    private RelativeLayout rlTopContainer;
    private ImageView ivLeft, ivRight;


    @Override
    protected int layoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here is matched by unregister in onDestroy; until then tokenEvent and
        // requestListEvent receive events on the main thread.
        EventBus.getDefault().register(this);
        // toolbar_title is assigned only inside initView, so this call must come before the
        // setText that follows.
        initView();
        toolbar_title.setText(PublicUtil.getAppName());
        PhoneLocationJpushManager.registerJpushManager(getApplicationContext());
        // commitAllowingStateLoss does not throw if state was already saved, at the cost that this
        // replacement can be lost on restore.
        this.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new HomeFragment()).commitAllowingStateLoss();


        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                FriendInterface.requestList(new FriendListDto().setPageIndex(pageIndex));
            }
        }, 2000L);

    }

    @Override
    protected void initView() {
        ivLeft = findViewById(R.id.ivLeft);
        layLocation = findViewById(R.id.layLocation);
        tvAddressLocation = findViewById(R.id.tvAddressLocation);
        tvLocation = findViewById(R.id.tvLocation);

        rlTopContainer = findViewById(R.id.rlTopContainer);
        // layLocation must sit in a CoordinatorLayout with a bottom sheet behavior, or from()
        // throws IllegalArgumentException.
        mBehavior = BottomSheetBehavior.from(layLocation);
        toolbar_title = findViewById(R.id.toolbar_title);
        ivRight = findViewById(R.id.ivRight);

        ivLeft.setOnClickListener(this);
        rlTopContainer.setOnClickListener(this);
        tvLocation.setOnClickListener(this);
        tvAddressLocation.setOnClickListener(this);
        ivRight.setOnClickListener(this);
        // The flag defaults to true when the config lacks it; when false, both entries into the
        // friend screen, ivRight and tvLocation, are hidden.
        boolean isShowFirend = CacheUtils.getLoginData().getConfigBoolean(Constant.SHOW_FRIEND_MODULE, true);
        ivRight.setVisibility(isShowFirend ? View.VISIBLE : View.GONE);

        tvLocation.setVisibility(isShowFirend ? View.VISIBLE : View.GONE );
    }


    @Subscribe(threadMode = ThreadMode.MainThread)
    public void tokenEvent(TokenEvent tokenEvent) {
        Toast.makeText(this, "登录失效，请退出重新登录！", Toast.LENGTH_SHORT).show();
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void requestListEvent(RequestListEvent requestListEvent) {
        // Null events and null or empty lists are ignored. A non-empty list replaces the current
        // one and restarts at index 0, so a list of three requests shows the dialog for the first
        // and stores the event's total page count.
        if (requestListEvent != null) {
            List<JPushBean> jPushBeans = requestListEvent.getjPushBeanList();
            if (jPushBeans != null && jPushBeans.size() > 0) {
                list = jPushBeans;
                mPosition = 0;
                mTotalPage = requestListEvent.getTotalPage();
                showRequestFriendDialog(list.get(mPosition));

            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ivLeft:
                startActivity(new Intent(this, SettingActivity.class));
                break;
            case R.id.ivRight:
                locationQuery();
                break;
            case R.id.tvLocation:
                locationQuery();
                break;
            case R.id.rlTopContainer:
                // Tapping the top area collapses the sheet; only a call with true expands it.
                showBottomSheetBehavior(false);
                break;
            case R.id.tvAddressLocation:
                startActivity(new Intent(this, AddressActivity.class));
                break;
            default:
                break;
        }
    }


    /**
     * 好友定位
     */
    private void locationQuery() {
        startActivity(new Intent(this, FriendActivity.class));
    }


    public void showBottomSheetBehavior(boolean show) {
        mBehavior.setState(show ? BottomSheetBehavior.STATE_EXPANDED : BottomSheetBehavior.STATE_COLLAPSED);
    }

    @Override
    public void onBackPressed() {
        Toast.makeText(this, "后台运行", Toast.LENGTH_SHORT).show();
        // moveTaskToBack(true) backgrounds the whole task, so the activity is not destroyed and
        // stays registered on EventBus.
        moveTaskToBack(true);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //支付结果返回
        if (requestCode == REQUEST_PAY && resultCode == RESULT_OK) {
            locationQuery();
        }
    }
}
