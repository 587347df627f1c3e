/*
 * Runs the home screen: a bottom tab bar that swaps two fragments in one container, a side drawer
 * of settings links, and a queue of pending friend requests answered one dialog at a time. Tab
 * labels are the single key: they become view tags, map to indexes in setCurrentClick and pick the
 * fragment in setTabSelection. Friend requests are fetched page by page, and each reply arrives as
 * a GetAddFriendRequestEvent that requests the next page or starts the dialogs. addFriendListPage,
 * requestFriendPosition and containList carry that progress across the asynchronous callbacks and
 * dialog clicks.
 */
package com.dravetix.position.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dravetix.position.R;
import com.dravetix.position.base.BaseApplication;
import com.dravetix.position.dialog.DialogTextViewBuilder;
import com.dravetix.position.fragment.AttributionAddressFragment;
import com.dravetix.position.fragment.MainFragment;
import com.dravetix.position.info.JPushInfo;
import com.dravetix.position.info.eventbus.GetAddFriendRequestEvent;
import com.dravetix.position.info.eventbus.TokenEvent;
import com.dravetix.position.interfaces.OnFragmentInteractionListener;
import com.dravetix.position.jpush.LocationJpushManager;
import com.dravetix.position.location.CacheInteractor;
import com.dravetix.position.net.net.CacheUtils;
import com.dravetix.position.net.net.common.dto.FriendListDto;
import com.dravetix.position.net.net.common.dto.ProcessRequestFriendTwoWayDto;
import com.dravetix.position.net.requestInterface.FriendInterface;
import com.dravetix.position.util.Constant;
import com.dravetix.position.util.NoticeManagerUtil;
import com.dravetix.position.util.SharePreferenceUtils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 *     desc   : 首页模块
 * </pre>
 */
public class MainBottomMenuActivity extends BaseActivity implements MainFragment.OnFragmentInteractionListener, OnFragmentInteractionListener {
    private LinearLayout bottomLayout;
    private DrawerLayout drawerLayout;
    private MainFragment mainFragment;                                  //首页
    private AttributionAddressFragment attributionAddressFragment;      //归属地
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    /**
     * Page index sent with the next friend-request query; starts at 0 and is raised in
     * requestListEvent until the last page has been asked for.
     */
    private int addFriendListPage = 0;
    /**
     * Index into addFriendList of the next request to show; it only moves forward, so each entry
     * is considered at most once.
     */
    private int requestFriendPosition = 0;
    /**
     * Phone number handed over by the home fragment; setTabSelection consumes it and then clears
     * it to null.
     */
    private String addressPhone;
    private List<JPushInfo> addFriendList = new ArrayList<>();
    /**
     * User names already answered in this activity; later entries with the same name are skipped
     * without a dialog.
     */
    private List<String> containList = new ArrayList<>();
    /**
     * Labels double as view tags and as the case strings in setTabSelection, so the text here must
     * match those cases exactly.
     */
    private String[] itemText = new String[]{"首页", "归属地"};
    /**
     * Parallel to itemText: entry i is the icon of the tab whose label is itemText[i].
     */
    private int[] normalDrawable = new int[]{R.mipmap.bottom_menu_1, R.mipmap.bottom_menu_3};
    private int[] selectDrawable = new int[]{R.mipmap.bottom_menu_1_1, R.mipmap.bottom_menu_3_1};
    /**
     * Index of the selected tab, or -1 before any selection; onResume uses it to restore the tab.
     */
    private int currentClick = -1;

    @Override
    protected int layoutId() {
        return R.layout.activity_main_bottom_menu;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before requestGetAddFriendList so the reply event reaches requestListEvent.
        EventBus.getDefault().register(this);
        initView();
        initNavView();
        // Runs after initView because it adds the tab views to bottomLayout.
        initBottom();

        LocationJpushManager.registerJpushManager(getApplicationContext());

        requestGetAddFriendList();      //获取添加好友的请求
    }

    @Override
    public void onSlideBar() {
        // Toggles the drawer while respecting its lock: a visible drawer closes unless locked
        // open, and a hidden one opens unless locked closed.
        int drawerLockMode = drawerLayout.getDrawerLockMode(Gravity.START);

        if (drawerLayout.isDrawerVisible(Gravity.START) && (drawerLockMode != DrawerLayout.LOCK_MODE_LOCKED_OPEN)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else if (drawerLockMode != DrawerLayout.LOCK_MODE_LOCKED_CLOSED) {
            drawerLayout.openDrawer(Gravity.START);
        }
    }

    /**
     * 初始化侧边栏的内容
     */
    private void initNavView() {
        findViewById(R.id.aboutRelative).setOnClickListener(this);
        findViewById(R.id.tvShare).setOnClickListener(this);
        findViewById(R.id.tvFeedBack).setOnClickListener(this);
        findViewById(R.id.protocolRelative).setOnClickListener(this);
        findViewById(R.id.privacyPolicy).setOnClickListener(this);
        View tvLogout = findViewById(R.id.tvLogout);
        tvLogout.setOnClickListener(this);

        TextView tvUserName = findViewById(R.id.tvUserName);
        tvUserName.setText(CacheUtils.getUserPassword().getUserName());

        // The logout entry is shown only when auto login is switched off; an unset value counts as
        // true, so it is hidden by default.
        boolean isAutoLogin = CacheUtils.getLoginData().getConfigBoolean(Constant.SYSTEM_AUTO_LOGIN, true);
        tvLogout.setVisibility(isAutoLogin ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onHomeFragmentSwitchover(String phone) {
        // The phone is held in a field; setTabSelection passes it to a new fragment or pushes it
        // into the existing one.
        this.addressPhone = phone;
        setCurrentClick("归属地");
    }

    /**
     * 初始化底部菜单栏
     */
    private void initBottom() {
        // With the friend module off only the attribution tab exists, so index 0 is "归属地" and
        // onResume selects it first.
        boolean isShowFirend = CacheUtils.getLoginData().getConfigBoolean(Constant.SHOW_FRIEND_MODULE, true);
        if (isShowFirend) {
            itemText = new String[]{"首页", "归属地"};
            normalDrawable = new int[]{R.mipmap.bottom_menu_1, R.mipmap.bottom_menu_3};
            selectDrawable = new int[]{R.mipmap.bottom_menu_1_1, R.mipmap.bottom_menu_3_1};
        } else {
            itemText = new String[]{"归属地"};
            normalDrawable = new int[]{R.mipmap.bottom_menu_3};
            selectDrawable = new int[]{R.mipmap.bottom_menu_3_1};
        }


        fragmentManager = getSupportFragmentManager();
        // 重建时取回 FragmentManager 恢复的模块，不再重复添加
        for (Fragment fragment : fragmentManager.getFragments()) {
            if (fragment instanceof MainFragment) mainFragment = (MainFragment) fragment;
            if (fragment instanceof AttributionAddressFragment) attributionAddressFragment = (AttributionAddressFragment) fragment;
        }
        // One view per label, each with width 0 and weight 1 so the tabs share the width equally;
        // child i of bottomLayout matches index i of the arrays, which setImageViewAndTextChoice
        // relies on.
        for (int i = 0, length = itemText.length; i < length; i++) {
            View view = View.inflate(this, R.layout.home_menu_layout, null);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.weight = 1;

            ImageView itemImage = view.findViewById(R.id.itemImage);
            itemImage.setImageResource(normalDrawable[i]);
            TextView text = view.findViewById(R.id.itemText);
            text.setText(itemText[i]);
            bottomLayout.addView(view, layoutParams);

            // The tag carries the label so the shared click handler can pass it straight to
            // setCurrentClick.
            view.setTag(itemText[i]);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCurrentClick((String) v.getTag());
                }
            });
        }
    }

    /**
     * 底部按钮的被选中
     *
     * @param index 点击索引
     */
    private void setImageViewAndTextChoice(int index) {
        // Every tab is repainted on each call: the chosen index gets its selected icon and the
        // primary dark color, all others revert to the normal icon and grey text.
        for (int i = 0; i < normalDrawable.length; i++) {
            if (index == i) {
                //设置图片和文本的颜色
                ImageView selectImageView = bottomLayout.getChildAt(i).findViewById(R.id.itemImage);
                selectImageView.setImageResource(selectDrawable[i]);
                TextView selectTextView = bottomLayout.getChildAt(i).findViewById(R.id.itemText);
                selectTextView.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
            } else {
                ImageView defaultImageView = bottomLayout.getChildAt(i).findViewById(R.id.itemImage);
                defaultImageView.setImageResource(normalDrawable[i]);
                TextView defaultText = bottomLayout.getChildAt(i).findViewById(R.id.itemText);
                defaultText.setTextColor(getResources().getColor(R.color.color_a5a5a5));
            }
        }
    }

    /**
     * 设置当前点击，并显示fragment模块内容
     * 显示fragment模块内容
     *
     * @param itemStr 被选中的模块
     */
    private void setCurrentClick(String itemStr) {
        // Maps the label to its position by linear search; with both tabs present, "归属地" yields 1.
        int index = 0;
        for (String s : itemText) {
            if (s.equals(itemStr)) break;
            index++;
        }

        setImageViewAndTextChoice(index);
        setTabSelection(itemStr);
        currentClick = index;
    }

    /**
     * 显示fragment模块内容
     *
     * @param itemStr 选中item的内容
     */
    private void setTabSelection(String itemStr) {
        // A fresh transaction each time: all fragments are hidden first, then exactly one is added
        // or shown, so only one is visible after the commit.
        fragmentTransaction = fragmentManager.beginTransaction();       //开启一个Fragment事务
        highFragment(fragmentTransaction);                              //隐藏所有模块的Fragment

        setTitle(itemStr);      //设置当前模块的名称
        switch (itemStr) {
            case "首页":
                // The first visit adds the fragment to the container; later visits show the
                // instance kept in the field, keeping its state.
                if (mainFragment == null) {
                    mainFragment = new MainFragment();
                    fragmentTransaction.add(R.id.fragment_container, mainFragment);     //add添加
                } else {
                    fragmentTransaction.show(mainFragment);         //show 显示 之前已被创建过
                }
                break;
            case "归属地":
                if (attributionAddressFragment == null) {
                    attributionAddressFragment = AttributionAddressFragment.startIntent(addressPhone);
                    fragmentTransaction.add(R.id.fragment_container, attributionAddressFragment);
                } else {
                    fragmentTransaction.show(attributionAddressFragment);
                    // An existing fragment gets the new number pushed in and runs its lookup;
                    // without a pending number it is only shown.
                    if (addressPhone != null) {
                        attributionAddressFragment.setPhone(addressPhone);
                        attributionAddressFragment.seekPhoneAddress();
                    }
                }
                // Cleared so a later plain switch to this tab does not repeat the last lookup.
                addressPhone = null;
                break;
        }
        // Allows the commit even after the activity state is saved, for example when onResume or
        // an event triggers it, at the cost of the change possibly not being restored.
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * 隐藏所有的Fragment模块
     */
    private void highFragment(FragmentTransaction fragmentTransaction) {
        if (mainFragment != null) fragmentTransaction.hide(mainFragment);
        if (attributionAddressFragment != null)
            fragmentTransaction.hide(attributionAddressFragment);
    }


    /**
     * 请求当前获取请求添加好友的列表
     */
    private void requestGetAddFriendList() {
        // The response comes back as a GetAddFriendRequestEvent handled by requestListEvent, not
        // as a return value.
        FriendInterface.requestGetAddFriendList(new FriendListDto().setPageIndex(addFriendListPage));
    }

    @Override
    protected void initView() {
        bottomLayout = findViewById(R.id.bottom_layout);
        drawerLayout = findViewById(R.id.drawerLayout);
    }

    /**
     * 接收登录失效的事件
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void tokenEvent(TokenEvent tokenEvent) {     //重新登录
        // Only informs the user; no logout or navigation is triggered here.
        Toast.makeText(this, "登录失效，请退出重新登录！", Toast.LENGTH_SHORT).show();
    }

    /**
     * 获取添加请求的事件
     *
     * @param requestListEvent requestListEvent对象
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void requestListEvent(GetAddFriendRequestEvent requestListEvent) {
        // A null event or null list neither advances paging nor starts the dialogs. With
        // getTotalPage() 3, pages 0, 1 and 2 are fetched; on page 2 the test 2 < 2 fails and
        // dialogs start. A total of 0 or 1 starts them after the first reply.
        if (requestListEvent != null) {
            List<JPushInfo> jPushInfos = requestListEvent.getjPushInfoList();
            if (jPushInfos != null) {
                addFriendList.addAll(jPushInfos);
                // Results from every page are collected in addFriendList. While pages remain after
                // the current one, the next page is requested. Otherwise paging stops and the
                // dialogs begin.
                if (addFriendListPage < requestListEvent.getTotalPage() - 1) {
                    addFriendListPage++;
                    requestGetAddFriendList();
                } else {
                    judgeHashDateAndShowDialog();
                }
            }
        }
    }

    /**
     * 判断是否已经添加了，否则弹框
     */
    private void judgeHashDateAndShowDialog() {
        // Stops once requestFriendPosition is past the end. Names already in containList are
        // skipped by recursing with the next index, and the first unanswered entry opens a dialog
        // whose buttons resume this walk, so only one dialog is open at a time.
        if ((addFriendList.size() - 1) >= requestFriendPosition) {
            JPushInfo bean = addFriendList.get(requestFriendPosition);
            if (containList.contains(bean.getUserName())) {
                requestFriendPosition++;
                judgeHashDateAndShowDialog();
            } else {
                showRequestFriendDialog(bean);
            }
        }
    }

    /**
     * 添加好友的dialog
     */
    protected void showRequestFriendDialog(final JPushInfo jPushInfo) {
        // Both buttons send the decision to the server (true to accept, false to refuse), advance
        // the position, record the name so duplicates are skipped, and then look for the next
        // request.
        new DialogTextViewBuilder.Builder(context, "提示", jPushInfo.getUserName() + "\t请求添加您为好友", "同意添加")
                .twoButton("拒绝添加")
                .isCancelable()
                .listener(new DialogTextViewBuilder.DialogOnClickListener() {

                    @Override
                    public void oneClick() {
                        FriendInterface.processRequestTwoWay(new ProcessRequestFriendTwoWayDto(jPushInfo.getId(), true, ""));
                        requestFriendPosition++;
                        containList.add(jPushInfo.getUserName());   //添加好友的缓存
                        judgeHashDateAndShowDialog();
                    }

                    @Override
                    public void twoClick() {
                        FriendInterface.processRequestTwoWay(new ProcessRequestFriendTwoWayDto(jPushInfo.getId(), false, ""));
                        requestFriendPosition++;
                        containList.add(jPushInfo.getUserName());   //添加好友的缓存
                        judgeHashDateAndShowDialog();
                    }
                }).build(false);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // super.onClick runs first so the base class can handle its own views; these cases cover
        // the drawer entries bound in initNavView.
        switch (v.getId()) {
            case R.id.tvShare:      //分享
                startActivity(new Intent(context, ShareActivity.class));
                break;
            case R.id.aboutRelative:
                startActivity(new Intent(context, AboutMeActivity.class));
                break;
            case R.id.protocolRelative: {  //用户须知
                AgreementActivity.startActivity(context, false);
                break;
            }
            case R.id.privacyPolicy: {  //隐私声明
                AgreementActivity.startActivity(context, true);
                break;
            }
            case R.id.tvLogout: //登出
                logoutDialog();
                break;
            case R.id.tvFeedBack:
                startActivity(new Intent(context, FeedbackActivity.class));
                break;
        }
    }

    /**
     * 退出当前的Dialog
     */
    private void logoutDialog() {
        // Confirming exits the app and clears the session: saved credentials are blanked, the
        // protocol-read flag is reset, the cached coordinates are set to 0, the stored time is
        // removed, and the login screen is started. Cancel does nothing.
        new DialogTextViewBuilder.Builder(context, "退出", "确定退出登录？", "退出")
                .twoButton("取消")
                .listener(new DialogTextViewBuilder.DialogOnClickListener() {
                    @Override
                    public void oneClick() {
                        BaseApplication.exitApp();                          //退出app
                        CacheUtils.setUserNamePassword("", "");
                        SharePreferenceUtils.put(Constant.IS_READ_PROTOCOL, false);
                        CacheInteractor interacter = new CacheInteractor(context);
                        interacter.setLatitude(0d);
                        interacter.setLongitude(0d);
                        SharePreferenceUtils.remove(Constant.SAVE_TIME);
                        startActivity(new Intent(context, LoginActivity.class));
                    }

                    @Override
                    public void twoClick() { }
                }).build(true);
    }

    /**
     * 重写返回按钮
     */
    @Override
    public void onBackPressed() {
        // Back never finishes this activity; the whole task is moved to the background instead.
        Toast.makeText(this, "后台运行", Toast.LENGTH_SHORT).show();
        moveTaskToBack(true);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The first resume selects itemText[0]; later resumes reselect the last tab, which also
        // rebuilds the fragment transaction.
        setCurrentClick(currentClick == -1 ? itemText[0] : itemText[currentClick]);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops EventBus from delivering further events to this destroyed instance.
        NoticeManagerUtil.getInstance().unBindNotify(this);
        EventBus.getDefault().unregister(this);
        if (mainFragment != null) mainFragment = null;
        if (attributionAddressFragment != null) attributionAddressFragment = null;
    }
}
