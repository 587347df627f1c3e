/*
 * Base screen for the app's activities. onCreate inflates the subclass's layoutId, sets context,
 * registers this activity for friend-request push callbacks with NoticeManagerUtil, wires the
 * toolbar and then calls the subclass's initView, so initView can rely on the toolbar views
 * already being looked up. Subclasses share one lazily created loading dialog through showProgress
 * and hideProgress. Push callbacks either ask the user to accept or reject another user's request,
 * or report that the other side accepted or refused. onDestroy dismisses the dialog and undoes the
 * binding made in onCreate.
 */
package com.dravetix.position.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.dravetix.position.R;
import com.dravetix.position.dialog.DialogTextViewBuilder;
import com.dravetix.position.info.AddFriendRequestStatusEnum;
import com.dravetix.position.info.JPushInfo;
import com.dravetix.position.info.eventbus.RequestAddFriendEvent;
import com.dravetix.position.net.net.common.dto.ProcessRequestFriendTwoWayDto;
import com.dravetix.position.net.requestInterface.FriendInterface;
import com.dravetix.position.util.NoticeManagerUtil;
import com.dravetix.position.util.PublicUtil;

import de.greenrobot.event.EventBus;

/**
 * 界面基类：标题栏、加载框、好友请求通知
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener, NoticeManagerUtil.NoticeNotify {
    /**
     * Set in onCreate to this activity; subclasses use it as the owner for dialogs, toasts and
     * started activities.
     */
    protected Activity context;
    private View backlayout;
    private TextView toolbarTitle;
    private ProgressDialog loadingDialog;

    protected abstract int layoutId();

    protected abstract void initView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutId());
        // Assigned before initToolbar and initView run, so both can already use context.
        context = this;
        NoticeManagerUtil.getInstance().bindNotify(this);
        initToolbar();
        initView();
    }

    /**
     * Each of toolbar, backlayout and toolbar_title is optional; a layout without one skips that
     * step, and showBack or setTitle then do nothing.
     */
    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            // The built-in action bar title is blanked so only the custom toolbar_title text
            // shows.
            toolbar.setTitle("");
            setSupportActionBar(toolbar);
        }
        backlayout = findViewById(R.id.backlayout);
        toolbarTitle = findViewById(R.id.toolbar_title);
        if (toolbarTitle != null) {
            toolbarTitle.setText(PublicUtil.getAppName());
        }
        if (backlayout != null) {
            // The back view keeps the visibility the layout gives it until a subclass calls
            // showBack.
            backlayout.setOnClickListener(v -> onBackPressed());
        }
    }

    public void showBack() {
        if (backlayout != null) {
            backlayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Writes into the custom toolbar_title view instead of the action bar title, and does nothing
     * when the layout has no such view.
     */
    @Override
    public void setTitle(CharSequence title) {
        if (toolbarTitle != null) {
            toolbarTitle.setText(title);
        }
    }

    protected void showProgress() {
        showProgress("", "加载中...", true);
    }

    /**
     * A single ProgressDialog is created on first use and reused. Repeated calls update the title,
     * message and cancelability in place, and show is only called when the dialog is not already
     * showing, so nested calls never stack dialogs.
     */
    protected void showProgress(String title, String content, boolean isCanCancel) {
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
        }
        loadingDialog.setTitle(title);
        loadingDialog.setMessage(content);
        loadingDialog.setCancelable(isCanCancel);
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    protected void hideProgress() {
        // Does nothing if showProgress was never called; otherwise dismisses the shared dialog.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {

    }

    //好友请求推送：请求添加好友
    @Override
    public void onNoticeRequest(JPushInfo extraNotice) {
        if (extraNotice != null) {
            showRequestFriendDialog(extraNotice);
        }
    }

    /**
     * The accept button sends processRequestTwoWay with true and the reject button with false;
     * both use the request id from the push and an empty third argument.
     */
    protected void showRequestFriendDialog(JPushInfo jPushInfo) {
        new DialogTextViewBuilder.Builder(context, "提示",
                jPushInfo.getUserName() + "\t请求添加您为好友", "同意添加")
                .twoButton("拒绝添加")
                .isCancelable()
                .listener(new DialogTextViewBuilder.DialogOnClickListener() {
                    @Override
                    public void oneClick() {
                        FriendInterface.processRequestTwoWay(new ProcessRequestFriendTwoWayDto(jPushInfo.getId(), true, ""));
                    }

                    @Override
                    public void twoClick() {
                        FriendInterface.processRequestTwoWay(new ProcessRequestFriendTwoWayDto(jPushInfo.getId(), false, ""));
                    }
                }).build(false);
    }

    //好友请求推送：对方已处理您的请求
    @Override
    public void onNoticeArrived(JPushInfo extraNoticeTransform) {
        if (extraNoticeTransform == null) {
            return;
        }
        // Only ACCEPT and DENIED produce any output; any other status is ignored. On ACCEPT a
        // successful RequestAddFriendEvent is posted before the dialog, so subscribers can react
        // to the new friend.
        if (extraNoticeTransform.getRequestStatus() == AddFriendRequestStatusEnum.ACCEPT) {
            EventBus.getDefault().post(new RequestAddFriendEvent().setSuccess(true));
            new DialogTextViewBuilder.Builder(context, "提示",
                    extraNoticeTransform.getOtherUserName() + "\t通过了您的好友请求！", "我知道了").build(true);
        } else if (extraNoticeTransform.getRequestStatus() == AddFriendRequestStatusEnum.DENIED) {
            new DialogTextViewBuilder.Builder(context, "提示",
                    extraNoticeTransform.getOtherUserName() + "\t拒绝您的好友请求！", "我知道了").build(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a still-open loading dialog so it does not outlive the destroyed window.
        hideProgress();
        NoticeManagerUtil.getInstance().unBindNotify(this);
    }
}
