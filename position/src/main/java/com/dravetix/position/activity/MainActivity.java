/*
 * Main screen after login, with three parts. The drawer holds account and info actions, the bottom
 * tab bar is built from the login config, and pending friend requests are fetched page by page at
 * startup. Tabs are keyed by their labels 首页 and 归属地, and setTabSelection hides every known
 * fragment, recolors the tabs and adds or shows the chosen fragment in one transaction. Friend
 * requests arrive through EventBus into addFriendList; after the last page, dialogs show them one
 * at a time and skip user names already answered. Account deletion asks for a password, calls the
 * server on a new thread and on success takes the same logout path as the drawer.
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
import com.dravetix.position.dialog.DialogInputPassword;
import com.dravetix.position.dialog.DialogTextViewBuilder;
import com.dravetix.position.fragment.AttributionAddressFragment;
import com.dravetix.position.fragment.MainFragment;
import com.dravetix.position.info.JPushInfo;
import com.dravetix.position.info.eventbus.GetAddFriendRequestEvent;
import com.dravetix.position.info.eventbus.TokenEvent;
import com.dravetix.position.interfaces.OnFragmentInteractionListener;
import com.dravetix.position.jpush.LocationJpushManager;
import com.dravetix.position.location.CacheInteractor;
import com.dravetix.position.net.net.ApiResponse;
import com.dravetix.position.net.net.CacheUtils;
import com.dravetix.position.net.net.HttpUtils;
import com.dravetix.position.net.net.common.CommonApiService;
import com.dravetix.position.net.net.common.dto.DeleteUserBySelfDto;
import com.dravetix.position.net.net.common.dto.FriendListDto;
import com.dravetix.position.net.net.common.dto.ProcessRequestFriendTwoWayDto;
import com.dravetix.position.net.requestInterface.FriendInterface;
import com.dravetix.position.util.Constant;
import com.dravetix.position.util.NoticeManagerUtil;
import com.dravetix.position.util.SharePreferenceUtils;
import com.dravetix.position.util.ToastUtil;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity implements MainFragment.OnFragmentInteractionListener, OnFragmentInteractionListener {

    /**
     * Tab fragments are kept so switching tabs shows or hides them instead of recreating them;
     * each stays null until its tab is first selected or the fragment is restored.
     */
    private MainFragment mainFragment;
    private AttributionAddressFragment attributionAddressFragment;
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    private LinearLayout bottomLayout;
    private DrawerLayout drawerLayout;
    /**
     * Zero-based index of the request page being fetched; it only moves forward while more pages
     * remain.
     */
    private int addFriendListPage = 0;
    /**
     * Index into addFriendList of the request whose dialog is showing or comes next.
     */
    private int requestFriendPosition = 0;
    private List<JPushInfo> addFriendList = new ArrayList<>();
    /**
     * User names already answered during this session; a later entry with the same user name is
     * skipped without a dialog.
     */
    private List<String> containList = new ArrayList<>();

    @Override
    protected int layoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy; tokenEvent and requestListEvent only
        // receive events while registered.
        EventBus.getDefault().register(this);
        initView();
        initNavView();
        initBottom();
        LocationJpushManager.registerJpushManager(getApplicationContext());

        // Starts paging at page 0; the reply comes back through requestListEvent.
        requestGetAddFriendList();
    }

    @Override
    public void onSlideBar() {
        // Works as a toggle: it closes a visible drawer unless it is locked open, and otherwise
        // opens it unless it is locked closed. For example, a visible drawer in
        // LOCK_MODE_LOCKED_OPEN falls to the second branch and openDrawer is called again.
        int drawerLockMode = drawerLayout.getDrawerLockMode(Gravity.START);
        if (drawerLayout.isDrawerVisible(Gravity.START) && (drawerLockMode != DrawerLayout.LOCK_MODE_LOCKED_OPEN)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else if (drawerLockMode != DrawerLayout.LOCK_MODE_LOCKED_CLOSED) {
            drawerLayout.openDrawer(Gravity.START);
        }
    }

    private void initNavView() {
        findViewById(R.id.aboutRelative).setOnClickListener(this);
        findViewById(R.id.tvShare).setOnClickListener(this);
        findViewById(R.id.tvFeedBack).setOnClickListener(this);
        findViewById(R.id.protocolRelative).setOnClickListener(this);
        findViewById(R.id.privacyPolicy).setOnClickListener(this);
        findViewById(R.id.tvDeleteAccount).setOnClickListener(this);
        View tvLogout = findViewById(R.id.tvLogout);
        tvLogout.setOnClickListener(this);

        TextView tvUserName = findViewById(R.id.tvUserName);
        tvUserName.setText(CacheUtils.getUserPassword().getUserName());

        // The logout entry is hidden when auto-login is on, which is also the default when the
        // config lacks the key.
        boolean isAutoLogin = CacheUtils.getLoginData().getConfigBoolean(Constant.SYSTEM_AUTO_LOGIN, true);
        tvLogout.setVisibility(isAutoLogin ? View.GONE : View.VISIBLE);
    }

    /**
     * Phone handed over from the home fragment to the 归属地 tab; setTabSelection uses it and then
     * clears it.
     */
    private String addressPhone;

    @Override
    public void onHomeFragmentSwitchover(String phone) {
        addressPhone = phone;
        setTabSelection("归属地");
    }

    private void initBottom() {
        fragmentManager = getSupportFragmentManager();
        // 重建时取回 FragmentManager 恢复的模块，不再重复添加
        for (Fragment fragment : fragmentManager.getFragments()) {
            if (fragment instanceof MainFragment) {
                mainFragment = (MainFragment) fragment;
            } else if (fragment instanceof AttributionAddressFragment) {
                attributionAddressFragment = (AttributionAddressFragment) fragment;
            }
        }
        // When the friend module is off, only the 归属地 tab is built and selected; by default both
        // tabs appear.
        boolean isShowFirend = CacheUtils.getLoginData().getConfigBoolean(Constant.SHOW_FRIEND_MODULE, true);
        for (String item : isShowFirend ? new String[]{"首页", "归属地"} : new String[]{"归属地"}) {
            View view = View.inflate(this, R.layout.home_menu_layout, null);
            ((TextView) view.findViewById(R.id.itemText)).setText(item);
            view.setTag(item);
            // Zero width with weight 1 gives each tab an equal share of the bar.
            bottomLayout.addView(view, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            view.setOnClickListener(v -> setTabSelection(item));
        }
        setTabSelection(isShowFirend ? "首页" : "归属地");
    }

    private void setTabSelection(String itemStr) {
        fragmentTransaction = fragmentManager.beginTransaction(); // 开启一个事务
        highFragment(fragmentTransaction); // 隐藏所有Fragment
        setTitle(itemStr);
        for (int i = 0; i < bottomLayout.getChildCount(); i++) {
            View tab = bottomLayout.getChildAt(i);
            // There are only two icon sets, so any tab other than 首页 uses the bottom_menu_3 icons.
            boolean selected = itemStr.equals(tab.getTag()), home = "首页".equals(tab.getTag());
            ((ImageView) tab.findViewById(R.id.itemImage)).setImageResource(home ? (selected ? R.mipmap.bottom_menu_1_1 : R.mipmap.bottom_menu_1)
                    : (selected ? R.mipmap.bottom_menu_3_1 : R.mipmap.bottom_menu_3));
            ((TextView) tab.findViewById(R.id.itemText)).setTextColor(getResources().getColor(selected ? R.color.colorPrimaryDark : R.color.color_a5a5a5));
        }
        switch (itemStr) {
            case "首页":
                if (mainFragment == null) {
                    // 如果MainFragment为空，则创建一个并添加到界面上
                    mainFragment = new MainFragment();
                    fragmentTransaction.add(R.id.fragment_container, mainFragment);
                } else {
                    fragmentTransaction.show(mainFragment);
                }
                break;
            case "归属地":
                // The first time, the pending phone goes into startIntent. Later, setPhone and
                // seekPhoneAddress run only when a phone is pending, so a plain tap on the tab
                // does not repeat the lookup.
                if (attributionAddressFragment == null) {
                    // 如果AttributionAddressFragment为空，则创建一个并添加到界面上
                    attributionAddressFragment = AttributionAddressFragment.startIntent(addressPhone);
                    fragmentTransaction.add(R.id.fragment_container, attributionAddressFragment);
                } else {
                    // 如果AttributionAddressFragment不为空，则直接将它显示出来
                    fragmentTransaction.show(attributionAddressFragment);
                    if (addressPhone != null) {
                        attributionAddressFragment.setPhone(addressPhone);
                        attributionAddressFragment.seekPhoneAddress();
                    }
                }
                // Cleared whether or not it was used, so a later plain tab tap does not repeat an
                // old lookup.
                addressPhone = null;
                break;
            default:
                break;
        }
        // Allows the switch after state has been saved; such a change may be missing after the
        // activity is restored.
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * 将所有的Fragment都设置为隐藏状态。
     *
     * @param transaction 用于对Fragment执行操作的事务
     */
    private void highFragment(FragmentTransaction transaction) {
        if (mainFragment != null) {
            transaction.hide(mainFragment);
        }
        if (attributionAddressFragment != null) {
            transaction.hide(attributionAddressFragment);
        }
    }

    private void requestGetAddFriendList() {
        FriendInterface.requestGetAddFriendList(new FriendListDto().setPageIndex(addFriendListPage));
    }

    @Override
    protected void initView() {
        bottomLayout = findViewById(R.id.bottom_layout);
        drawerLayout = findViewById(R.id.drawerLayout);
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void tokenEvent(TokenEvent tokenEvent) {
        Toast.makeText(this, "登录失效，请退出重新登录！", Toast.LENGTH_SHORT).show();
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void requestListEvent(GetAddFriendRequestEvent requestListEvent) {
        if (requestListEvent == null) {
            return;
        }

        List<JPushInfo> jPushInfos = requestListEvent.getjPushInfoList();
        // A null list stops paging and shows no dialog. With totalPage 3, pages 0, 1 and 2 are
        // fetched; at page 2 the test 2 < 2 fails and the dialogs start.
        if (jPushInfos != null) {
            addFriendList.addAll(jPushInfos);

            // While pages remain after the current one, the next page index is fetched and
            // appended to addFriendList. The last page ends the paging and starts the dialogs.
            if (addFriendListPage < requestListEvent.getTotalPage() - 1) {
                addFriendListPage++;
                requestGetAddFriendList();
            } else {
                judgeHashDateAndShowDialog();
            }
        }
    }

    private void judgeHashDateAndShowDialog() {
        // Walks forward from requestFriendPosition: answered user names are skipped by recursion,
        // the first unanswered entry gets a dialog, and nothing happens past the end. Example:
        // with [A, B, A], answering A moves to B, answering B moves to index 2, that A is skipped,
        // and index 3 ends the walk.
        if (addFriendList.size() - 1 >= requestFriendPosition) {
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
     * Overrides the base dialog to add bookkeeping. Each button sends the answer, advances
     * requestFriendPosition, records the user name and then opens the next pending request.
     */
    protected void showRequestFriendDialog(JPushInfo jPushInfo) {
        new DialogTextViewBuilder.Builder(context,
                "提示",
                jPushInfo.getUserName() + "\t请求添加您为好友",
                "同意添加")
                .twoButton("拒绝添加")
                .isCancelable()
                .listener(new DialogTextViewBuilder.DialogOnClickListener() {
                    @Override
                    public void oneClick() {
                        FriendInterface.processRequestTwoWay(new ProcessRequestFriendTwoWayDto(jPushInfo.getId(), true, ""));

                        requestFriendPosition++;
                        containList.add(jPushInfo.getUserName());
                        judgeHashDateAndShowDialog();
                    }

                    @Override
                    public void twoClick() {
                        FriendInterface.processRequestTwoWay(new ProcessRequestFriendTwoWayDto(jPushInfo.getId(), false, ""));

                        requestFriendPosition++;
                        containList.add(jPushInfo.getUserName());
                        judgeHashDateAndShowDialog();
                    }
                })
                .build(false);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tvShare:
                startActivity(new Intent(context, ShareActivity.class));
                break;
            case R.id.aboutRelative:
                startActivity(new Intent(context, AboutMeActivity.class));
                break;
            case R.id.protocolRelative:
                AgreementActivity.startActivity(context, false);
                break;
            case R.id.privacyPolicy:
                AgreementActivity.startActivity(context, true);
                break;
            case R.id.tvLogout:
                logoutDialog();
                break;
            case R.id.tvFeedBack:
                startActivity(new Intent(context, FeedbackActivity.class));
                break;
            case R.id.tvDeleteAccount:
                new DialogTextViewBuilder.Builder(context,
                        "正在注销账号",
                        "注销账号后，所有该账号的信息将被永久删除，且不能恢复，请您谨慎操作！",
                        "注销")
                        .twoButton("取消")
                        .listener(new DialogTextViewBuilder.ListenerRealize() {
                            @Override
                            public void oneClick() {
                                super.oneClick();
                                // Only the confirm button opens the password dialog. requestApi
                                // leaves that dialog open on failure so the user can retry, and
                                // closes it only on success.
                                new DialogInputPassword(context)
                                        .setListener((password, passwordDialog) -> requestApi(password, passwordDialog))
                                        .show();
                            }
                        }).build(false);
                break;
            default:
                break;
        }
    }

    /**
     * The server call runs on a new thread and its result is handled on the UI thread. A null
     * response toasts a retry message, and a failure toasts the server's message, or the retry
     * text when that message is empty.
     */
    private void requestApi(String password, DialogInputPassword passwordDialog) {
        new Thread(() -> {
            ApiResponse apiResponse = HttpUtils.getInstance().getService(CommonApiService.class).deleteUserBySelf(new DeleteUserBySelfDto(password));
            runOnUiThread(() -> {
                if (apiResponse == null) {
                    ToastUtil.show(context, "请求失败，请重试", Toast.LENGTH_SHORT);
                    return;
                }

                if (!apiResponse.success()) {
                    String message = apiResponse.getMessage();
                    ToastUtil.show(context, message.equals("") ? "请求失败，请重试" : message, Toast.LENGTH_SHORT);
                    return;
                }

                passwordDialog.dismiss();
                ToastUtil.show(context, "注销账号成功", Toast.LENGTH_SHORT);
                logout();
            });
        }).start();
    }

    /**
     * 创建一个退出登录的对话框。
     */
    private void logoutDialog() {
        new DialogTextViewBuilder.Builder(context,
                "退出",
                "确定退出登录？",
                "退出")
                .twoButton("取消")
                .listener(new DialogTextViewBuilder.DialogOnClickListener() {
                    @Override
                    public void oneClick() {
                        logout();
                    }

                    @Override
                    public void twoClick() {
                    }
                })
                .build(true);
    }

    /**
     * 退出登录的方法。退出登录后，会关闭应用，清空用户的密码信息，重置是否已经阅读过协议的标志，并且清空位置信息的缓存
     */
    private void logout() {
        // The app is exited first, then saved credentials, the protocol flag, cached coordinates
        // and the save time are reset before LoginActivity is started from this context.
        BaseApplication.exitApp();
        CacheUtils.setUserNamePassword("", "");
        SharePreferenceUtils.put(Constant.IS_READ_PROTOCOL, false);
        CacheInteractor interacter = new CacheInteractor(context);
        // Both coordinates are reset to 0.0 in the location cache.
        interacter.setLatitude(0.0);
        interacter.setLongitude(0.0);

        // 删除保存时间
        SharePreferenceUtils.remove(Constant.SAVE_TIME);

        // 进入登录界面
        startActivity(new Intent(context, LoginActivity.class));
    }

    @Override
    public void onBackPressed() {
        // Back never finishes this screen: the task moves to the background and the activity keeps
        // running.
        Toast.makeText(this, "后台运行", Toast.LENGTH_SHORT).show();
        moveTaskToBack(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NoticeManagerUtil.getInstance().unBindNotify(this);
        EventBus.getDefault().unregister(this);

        // Drops the fragment references; a recreated instance takes the restored ones back in
        // initBottom.
        if (mainFragment != null) {
            mainFragment = null;
        }
        if (attributionAddressFragment != null) {
            attributionAddressFragment = null;
        }
    }
}
