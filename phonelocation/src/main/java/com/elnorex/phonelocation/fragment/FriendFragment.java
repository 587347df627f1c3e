/*
 * Shows the signed-in user's friend list as a paged, pull-to-refresh list and lets them look up a
 * phone number typed into a field. List requests go out through FriendInterface, and each page
 * comes back as an EventBus event. pageIndex and LOAD_TYPE are set before each request, and they
 * decide how the next reply is applied. Replies reach the fragment only between onStart and
 * onStop, while it is registered on the default bus. The add button and the lookup both pass
 * through addFriendDialogTipListener, which may put a confirmation dialog before the real action,
 * and then through VIP checks that send non-VIP users to PayActivity.
 */
package com.elnorex.phonelocation.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.activity.AddFriendActivity;
import com.elnorex.phonelocation.activity.FirstLocationActivity;
import com.elnorex.phonelocation.activity.InterfaceManager.FriendInterface;
import com.elnorex.phonelocation.activity.LocationActivity;
import com.elnorex.phonelocation.activity.PayActivity;
import com.elnorex.phonelocation.adapter.FriendAdapter;
import com.elnorex.phonelocation.bean.eventbus.ProcessRequestFriendEvent;
import com.elnorex.phonelocation.bean.eventbus.RequestFriendEvent;
import com.elnorex.phonelocation.dialog.AddTipsDialog;
import com.elnorex.phonelocation.dialog.DialogTextViewBuilder;
import com.elnorex.phonelocation.dialog.NotInstallTipsDialog;
import com.elnorex.phonelocation.net.net.ApiResponse;
import com.elnorex.phonelocation.net.net.CacheUtils;
import com.elnorex.phonelocation.net.net.PagedList;
import com.elnorex.phonelocation.net.net.common.dto.FriendListDto;
import com.elnorex.phonelocation.net.net.common.dto.RequestFriendDto;
import com.elnorex.phonelocation.net.net.common.vo.UserVO;
import com.elnorex.phonelocation.util.AppValidationMgr;
import com.elnorex.phonelocation.util.PublicUtil;
import com.elnorex.phonelocation.util.SharePreferenceUtils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

public class FriendFragment extends BaseFragment implements View.OnClickListener, OnRefreshListener, OnLoadMoreListener {
    /**
     * Request code passed with both PayActivity launches in this class.
     */
    public static final int REQUEST_PAY = 2000;

    /**
     * Zero-based page requested next; refresh resets it to 0 and load-more advances it before the
     * request is sent.
     */
    private int pageIndex = 0;
    private int REFRESH = 0, LOADMORE = 1;
    /**
     * Records whether the pending request is a refresh or a load-more, so friendEventBus knows
     * whether to replace the list or append to it.
     */
    private int LOAD_TYPE = REFRESH;

    private SmartRefreshLayout swipeToLoadLayout;
    private RecyclerView recycler;
    private FriendAdapter adapter;
    private TextView tvLocation;
    private AppCompatAutoCompleteTextView etPhone;
    private TextView btAdd;
    private TextView tvEmpty;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_friend, container, false);
        initView(view);
        return view;
    }



    public void initView(View view) {
        recycler = view.findViewById(R.id.recycler);
        tvLocation = view.findViewById(R.id.tvLocation);
        etPhone = view.findViewById(R.id.etPhone);
        btAdd = view.findViewById(R.id.btAdd);
        swipeToLoadLayout = view.findViewById(R.id.swipeToLoadLayout);
        tvEmpty = view.findViewById(R.id.tvEmpty);
        adapter = new FriendAdapter(context);
        recycler.setAdapter(adapter);
        recycler.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        recycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));


        tvLocation.setOnClickListener(this);
        btAdd.setOnClickListener(this);

        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);

    }

    /**
     * 拿到数据
     */
    private void getData() {
        // The progress indicator is hidden in friendEventBus, where the requested page arrives.
        showProgress();
        FriendInterface.friendList(new FriendListDto().setPageIndex(pageIndex));
    }

    /**
     * 刷新
     */
    public void refresh() {
        LOAD_TYPE = REFRESH;
        pageIndex = 0;
        getData();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        LOAD_TYPE = LOADMORE;
        // The page number is raised before the request, so with pages 0 and 1 already shown this
        // asks for page 2.
        pageIndex++;
        getData();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        refresh();
    }


    @Subscribe(threadMode = ThreadMode.MainThread)
    public void refreshFriend(RequestFriendEvent event) {
        refresh();
    }

    /**
     * Handles a page reply: on refresh it replaces the adapter's data, and on load-more it appends
     * and notifies only the inserted range, so existing rows are not rebound.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void friendEventBus(PagedList<UserVO> pagedList) {
        hideProgress();
        if (pagedList != null) {
            // Load-more stays on while a later page exists. With 3 total pages, pageIndex 0 or 1
            // enables it and pageIndex 2 disables it. With 0 total pages the limit is -1, which
            // disables it.
            swipeToLoadLayout.setEnableLoadMore(pageIndex < (pagedList.getTotalPages() - 1));
            if (LOAD_TYPE == REFRESH) {
                adapter.setDatas(pagedList.getContent());
                swipeToLoadLayout.finishRefresh();
            } else {
                // Example: 20 rows are shown and 10 arrive, giving startPos 20, endPos 30 and an
                // insertion of 10 rows at position 20.
                int startPos = adapter.getDatas().size();
                adapter.getDatas().addAll(pagedList.getContent());
                int endPos = adapter.getDatas().size();
                adapter.notifyItemRangeInserted(startPos, endPos - startPos);
                swipeToLoadLayout.finishLoadMore();
            }
            // The list and the empty-state text are shown one at a time, chosen by the adapter's
            // count after the update.
            swipeToLoadLayout.setVisibility(adapter.getItemCount() == 0 ? View.GONE : View.VISIBLE);
            tvEmpty.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
        } else {
            // A null reply hides the list and shows the empty text.
            swipeToLoadLayout.setVisibility(View.GONE);
            tvEmpty.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btAdd:
                // The add button goes through the optional tip dialog before addFriend runs.
                addFriendDialogTipListener(this::addFriend);
                break;
            case R.id.tvLocation:
                clickLocation(etPhone.getText().toString().trim());
                break;

        }
    }

    /**
     * Callback for the action run after the tip dialog is confirmed, or straight away when the
     * dialog is turned off.
     */
    interface DialogConfirmListener {
        void onConfirm();
    }

    /**
     * Non-VIP users are sent to PayActivity for a result instead of to AddFriendActivity.
     */
    private void addFriend() {
        if (!AppValidationMgr.isVIP()) {
            startActivityForResult(new Intent(context, PayActivity.class), REQUEST_PAY);
        } else {
            startActivity(new Intent(getActivity(), AddFriendActivity.class));
        }
    }

    /**
     * 定位
     */
    public void clickLocation(String phoneNumber) {
        // Checks run in order, and each failure stops the lookup: empty input, a number isPhone
        // rejects, then the user's own login name. The first two errors appear on the input field
        // and the third as a short toast.
        if (TextUtils.isEmpty(phoneNumber)) {
            etPhone.setError("请输入手机号码");
            return;
        }
        if (!AppValidationMgr.isPhone(phoneNumber)) {
            etPhone.setError("请输入正确的手机号码");
            return;
        }
        if(phoneNumber.equals(CacheUtils.getLoginData().getUserName())){
            com.elnorex.phonelocation.util.T.showShort(context,"请勿关注本用户号码");
            return;
        }
        // The free first lookup needs both the FIRST_FREE metadata flag and the IS_FIRST_FREE
        // preference, which counts as true while unset. Otherwise only VIP users reach the
        // friendship check, and others are offered PayActivity.
        boolean first_free = PublicUtil.metadataBoolean("FIRST_FREE");
        if (first_free && (Boolean) SharePreferenceUtils.get("IS_FIRST_FREE", true)) {
            FirstLocationActivity.startIntent(context, phoneNumber,false);
        } else {
            if (!AppValidationMgr.isVIP()) {
                addFriendDialogTipListener(() -> startActivityForResult(new Intent(context, PayActivity.class), REQUEST_PAY));
            } else {
                // The outcome of this check is handled in requestFriend as an ApiResponse.
                FriendInterface.isNotFriend(new RequestFriendDto().setOtherUserName(phoneNumber));
            }
        }

    }

    //查看是否是好友关系
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void requestFriend(ApiResponse event) {
        // Receives every ApiResponse posted on the default bus while registered. Success leads to
        // the add prompt, code 101 to the not-installed dialog, code 102 straight to
        // LocationActivity, and any other code to a toast of the message. The first two go through
        // the optional tip dialog.
        if (event.success()) {

            addFriendDialogTipListener(this::showAddDialog);

        } else if (event.getCode() == 101) {
            addFriendDialogTipListener(() -> new NotInstallTipsDialog(context).show());

        } else if (event.getCode() == 102) {
            // The number is read again from the field when the reply arrives, not taken from the
            // clickLocation call.
            LocationActivity.startIntent(context, etPhone.getText().toString().trim());
        } else {
            Toast.makeText(context, event.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * A processed friend request also reloads the list from page 0.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void processRequestFriendEvent(ProcessRequestFriendEvent event) {
        refresh();
    }

    /**
     * 提示非好友关系
     */
    private void showAddDialog() {
        // Confirming opens AddFriendActivity with the field's current number; cancelling does
        // nothing.
        new AddTipsDialog(context).setOnClickListener(new AddTipsDialog.OnClickListener() {
            @Override
            public void onOk() {
                AddFriendActivity.startIntent(context, etPhone.getText().toString().trim());
            }

            @Override
            public void onCancel() {

            }
        }).show();
    }


    private void addFriendDialogTipListener(DialogConfirmListener listener) {
        // Whether the tip appears is a boolean from the login data's config, off when the key is
        // absent.
        boolean isShowPayHint=CacheUtils.getLoginData().getConfigBoolean("dw_show_addfriend_tip",false);
        if (isShowPayHint) {
            new DialogTextViewBuilder.Builder(context, "温馨提示", "1、添加好友时，对方同意您的好友请求后，您可以获取对方的位置信息，用于保障和关注对方。\n" +
                        "\n" +
                        "2、对方未安装本软件，您可以分享给对方安装。", "确定")
                        .twoButton("取消").listener(new DialogTextViewBuilder.ListenerRealize() {
                    @Override
                    public void oneClick() {
                        super.oneClick();
                        // The action runs only from the first button's click, after the base
                        // handler.
                        listener.onConfirm();
                    }
                }).build(false);

        } else {
            listener.onConfirm();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration is paired with onStop, so events that arrive after onStop are not delivered;
        // the list is asked for once registered, so its reply is not lost.
        EventBus.getDefault().register(this);
        refresh();
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }
}
