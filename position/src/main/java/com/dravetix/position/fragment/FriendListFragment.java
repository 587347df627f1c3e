/*
 * Lists the user's friends in a paged, pull-to-refresh list and offers a phone lookup and an
 * add-friend flow, both limited to members. Requests go out through FriendInterface, and results
 * come back as EventBus events handled on the main thread. A PagedList<UserVO> fills or extends
 * the adapter depending on LOAD_TYPE, an ApiQueryIsFriendResponse decides what the lookup shows,
 * and a RequestAddFriendEvent triggers a full refresh. pageIndex and LOAD_TYPE link each request
 * to its response, so they are set before getData. Non-members are sent to OpenMembershipActivity,
 * and onActivityResult retries the blocked action on RESULT_OK.
 */
package com.dravetix.position.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.dravetix.position.R;
import com.dravetix.position.activity.AddFriendPageActivity;
import com.dravetix.position.activity.LocationDetailsActivity;
import com.dravetix.position.activity.OpenMembershipActivity;
import com.dravetix.position.adapter.FriendListAdapter;
import com.dravetix.position.base.BaseFragment;
import com.dravetix.position.dialog.DialogTextViewBuilder;
import com.dravetix.position.info.eventbus.RequestAddFriendEvent;
import com.dravetix.position.interfaces.OnFragmentInteractionListener;
import com.dravetix.position.net.net.ApiQueryIsFriendResponse;
import com.dravetix.position.net.net.CacheUtils;
import com.dravetix.position.net.net.PagedList;
import com.dravetix.position.net.net.common.dto.FriendListDto;
import com.dravetix.position.net.net.common.dto.RequestFriendDto;
import com.dravetix.position.net.net.common.vo.UserVO;
import com.dravetix.position.net.requestInterface.FriendInterface;
import com.dravetix.position.util.ValidationUtil;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

public class FriendListFragment extends BaseFragment implements View.OnClickListener,
		OnRefreshListener, OnLoadMoreListener{

	private RecyclerView recycler;
	private FriendListAdapter adapter;
	private LinearLayout addContainer;
	private SmartRefreshLayout swipeToLoadLayout;

	private OnFragmentInteractionListener mListener;

	/**
	 * Zero-based page number sent with each request; refresh resets it to 0 and onLoadMore
	 * increments it.
	 */
	private int pageIndex = 0;

	private int REFRESH = 0;
	private int LOADMORE = 1;
	/**
	 * Tells friendEventBus whether the next page replaces the list or is appended to it.
	 */
	private int LOAD_TYPE = REFRESH;
	/**
	 * Request codes that let onActivityResult resume the action that was blocked: the lookup or
	 * adding a friend.
	 */
	private static final int REQUEST_PAY = 2003;
	private static final int REQUEST_PAY_ADD_FRIEND = 2005;
	private EditText etPhone;
	private String mPhoneNumber;
	private View add_friend;

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_list_friend, container, false);

		// Registered here and unregistered in onDestroyView, so a recreated view registers again.
		EventBus.getDefault().register(this);
		setHasOptionsMenu(true);
		initView(view);
		// The first load uses the initial REFRESH mode and page 0.
		getData();

		return view;
	}

	public void initView(View view) {
		view.findViewById(R.id.ivSlideBar).setOnClickListener(this);
		((TextView)view.findViewById(R.id.toolbar_title)).setText("关注朋友");
		view.findViewById(R.id.addFriend).setOnClickListener(this);
		recycler = view.findViewById(R.id.recycler);
		addContainer = view.findViewById(R.id.addContainer);
		swipeToLoadLayout = view.findViewById(R.id.swipeToLoadLayout);
		view.findViewById(R.id.tvQuery).setOnClickListener(this);
		etPhone = view.findViewById(R.id.etPhone);

		adapter = new FriendListAdapter(context);
		recycler.setAdapter(adapter);
		recycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));

		add_friend = view.findViewById(R.id.add_friend);
		add_friend.setOnClickListener(this);

		swipeToLoadLayout.setOnRefreshListener(this);
		swipeToLoadLayout.setOnLoadMoreListener(this);
	}

	private void getData() {
		showProgress();
		// The result arrives later in friendEventBus, which calls hideProgress to end the progress
		// shown here.
		FriendInterface.friendList(new FriendListDto().setPageIndex(pageIndex));
	}

	public void refresh() {
		LOAD_TYPE = REFRESH;
		pageIndex = 0;
		getData();
	}

	@Override
	public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
		LOAD_TYPE = LOADMORE;
		// Moves to the next page before requesting it; LOADMORE makes the response append rather
		// than replace.
		pageIndex++;
		getData();
	}

	@Override
	public void onRefresh(@NonNull RefreshLayout refreshLayout) {
		refresh();
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()){
			case R.id.tvQuery:
				// The number is kept in a field because the response handler and the dialogs use
				// it after the request returns.
				mPhoneNumber = etPhone.getText().toString();
				if(ValidationUtil.isInputPhoneSucceed(context, mPhoneNumber)){
					locationQuery();
				}
				break;
			case R.id.ivSlideBar:
				// mListener is set in onAttach, so this click relies on the fragment being
				// attached.
				mListener.onSlideBar();
				break;
			case R.id.addFriend:
			// Both add buttons, the toolbar one and the one shown with an empty list, go through
			// the same tip and membership check.
			case R.id.add_friend:
				addFriendDialogTip();
				break;
		}
	}

	private void locationQuery() {
		// Non-members go to the membership screen, and REQUEST_PAY makes onActivityResult run this
		// lookup again after a successful payment.
		if(!ValidationUtil.isVIP()){
			startActivityForResult(new Intent(context, OpenMembershipActivity.class),
					REQUEST_PAY);
			return;
		}
		FriendInterface.isNotFriend(new RequestFriendDto().setOtherUserName(mPhoneNumber));
	}

	@Subscribe(threadMode = ThreadMode.MainThread)
	public void requestFriend(ApiQueryIsFriendResponse event){
		// A success offers to add the person, code 101 explains that they do not use the app, code
		// 102 opens location details for that number, and any other code shows the server's
		// message.
		if (event.success()) {
			showAddDialog();
		} else if (event.getCode() == 101) {// 未安装软件
			new DialogTextViewBuilder.Builder(context, "温馨提示",
					"对方还未使用本软件，您可以邀请好友安装本软件。", "我知道了")
					.build(false);
		} else if (event.getCode() == 102) {// 已经是好友
			LocationDetailsActivity.startIntent(context, mPhoneNumber);
		} else {
			Toast.makeText(context, event.getMessage(), Toast.LENGTH_LONG).show();
		}
	}

	private void showAddDialog() {
		new DialogTextViewBuilder.Builder(context, "温馨提示",
				"请先添加对方未好友", "确定")
				.twoButton("取消")
				.listener(new DialogTextViewBuilder.ListenerRealize() {
					@Override
					public void oneClick() {
						super.oneClick();
						AddFriendPageActivity.startIntent(context, mPhoneNumber);
					}
				}).build(false);
	}

	private void addFriendDialogTip() {
		// A config flag from the cached login data, false by default; when it is true, the user
		// must confirm the explanatory dialog before openAddFriend runs.
		boolean isShowPayHint = CacheUtils.getLoginData().getConfigBoolean("dw_show_addfriend_tip", false);
		if(isShowPayHint){
			new DialogTextViewBuilder.Builder(context, "温馨提示",
					"1、添加对方为好友时，对方同意您的请求后，您将获取对方的位置、轨迹，用于守护对方。\n\n2、对方还未安装软件时，您可以分享给对方安装。", "确定")
					.twoButton("取消")
					.listener(new DialogTextViewBuilder.ListenerRealize() {
						@Override
						public void oneClick() {
							super.oneClick();
							openAddFriend();
						}
					}).build(false);
		}else{
			openAddFriend();
		}
	}

	private void openAddFriend() {
		if (!ValidationUtil.isVIP()){
			startActivityForResult(new Intent(context, OpenMembershipActivity.class),
					REQUEST_PAY_ADD_FRIEND);
			return;
		}
		// An empty string opens the add-friend page with no number filled in.
		AddFriendPageActivity.startIntent(context, "");
	}

	@Subscribe(threadMode = ThreadMode.MainThread)
	public void refreshFriend(RequestAddFriendEvent event){
		// A friend request that has been handled reloads the list from page 0.
		refresh();
	}

	@Subscribe(threadMode = ThreadMode.MainThread)
	public void friendEventBus(PagedList<UserVO> pagedList){
		hideProgress();
		if (pagedList != null) {
			// Load-more stays enabled only while more pages remain; with 3 total pages, pageIndex
			// 0 and 1 enable it and 2 disables it.
			swipeToLoadLayout.setEnableLoadMore(pageIndex < pagedList.getTotalPages() - 1);
			if (LOAD_TYPE == REFRESH){
				adapter.setDatas(pagedList.getContent());
				swipeToLoadLayout.finishRefresh();
			} else {
				// Appends the page and notifies only the new range; for example, 20 existing rows
				// plus 10 new ones notify positions 20 to 29.
				int startPos = adapter.getDatas().size();
				adapter.getDatas().addAll(pagedList.getContent());
				int endPos = adapter.getDatas().size();
				adapter.notifyItemRangeInserted(startPos, endPos - startPos);
				swipeToLoadLayout.finishLoadMore();
			}
			// An empty list shows the add prompt and button and hides the refreshable list; a
			// non-empty list does the opposite.
			addContainer.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
			add_friend.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
			swipeToLoadLayout.setVisibility(adapter.getItemCount() != 0 ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==REQUEST_PAY && resultCode== Activity.RESULT_OK){
			locationQuery();
		}else if(requestCode==REQUEST_PAY_ADD_FRIEND && resultCode== Activity.RESULT_OK){
			openAddFriend();
		}
	}

	@Override
	public void onDestroyView() {
		// Pairs with the register call in onCreateView, so a recreated view can register again
		// without registering twice.
		EventBus.getDefault().unregister(this);
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		mListener = null;
		super.onDestroy();
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Fails at attach time if the host does not implement the interface that the slide-bar
		// button calls.
		if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
	}

}
