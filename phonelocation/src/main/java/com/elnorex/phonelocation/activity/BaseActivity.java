/*
 * Base class for the app's screens: onCreate inflates the layout the subclass names, registers the
 * activity with the application and with NoticeManager, wires the optional toolbar views and only
 * then calls initView. Friend-request push notices are answered one dialog at a time: each answer
 * advances mPosition through list, skips names already recorded in containList and asks for the
 * next page once the list runs out. It also offers a lazily built progress dialog and simple alert
 * dialogs. onDestroy undoes the registrations and drops the progress dialog.
 */
package com.elnorex.phonelocation.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.elnorex.phonelocation.MyApplication;
import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.activity.InterfaceManager.FriendInterface;
import com.elnorex.phonelocation.bean.FriendRequestStatusEnum;
import com.elnorex.phonelocation.bean.JPushBean;
import com.elnorex.phonelocation.bean.eventbus.RequestFriendEvent;
import com.elnorex.phonelocation.dialog.AddTipsDialog;
import com.elnorex.phonelocation.dialog.NotInstallTipsDialog;
import com.elnorex.phonelocation.net.net.common.dto.FriendListDto;
import com.elnorex.phonelocation.net.net.common.dto.ProcessRequestFriendTwoWayDto;
import com.elnorex.phonelocation.util.PublicUtil;
import com.elnorex.phonelocation.util.jutil.NoticeManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener,
    NoticeManager.NoticeNotify {
  /**
   * Assigned in onCreate before initView, so subclasses can use it from initView onward.
   */
  protected Activity context;
  private LinearLayout backlayout;
  private TextView toolbarTitle;

  public static long time = System.currentTimeMillis();

  protected abstract void initView();

  protected abstract int layoutId();

  /**
   * Paging state for friend requests: mPosition indexes list, pageIndex and mTotalPage decide
   * whether another page is fetched, and containList holds user names already answered so repeats
   * are skipped.
   */
  protected int mPosition = 0;
  protected int mTotalPage = 0;
  protected List<String> containList = new ArrayList<>();
  protected int pageIndex = 0;
  /**
   * nextRequestDialog does nothing while this is null.
   */
  protected List<JPushBean> list;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The layout must be set before initToolbar and initView, since both look views up by id.
    setContentView(layoutId());
    MyApplication.addActivity(this);
    // Makes this activity a receiver of onNoticeArrived and onNoticeRequest; the binding is
    // removed in onDestroy.
    NoticeManager.getInstance().bindNotify(this);
    context = this;
    // Runs before initView so that showBack and setTitle calls made there find the toolbar views.
    initToolbar();
    initView();
  }

  /**
   * Each toolbar view is optional: in a layout without it the field stays null and showBack and
   * setTitle quietly do nothing.
   */
  private void initToolbar() {
    Toolbar toolbar = findViewById(R.id.toolbar);
    if (toolbar != null) {
      // The action bar title is blanked because the visible title is the separate toolbarTitle
      // TextView.
      toolbar.setTitle("");
      setSupportActionBar(toolbar);
    }
    backlayout = findViewById(R.id.backlayout);
    toolbarTitle = findViewById(R.id.toolbar_title);
    if (toolbarTitle != null) {
      toolbarTitle.setText(PublicUtil.getAppName());
    }
    if (backlayout != null) {
      backlayout.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          onBackPressed();
        }
      });
    }
  }

  public void showBack() {
    if (backlayout != null) {
      backlayout.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Each activity builds its own dialog on first use. destroyProgress() clears it when the
   * activity is destroyed.
   */
  private ProgressDialog loadingDialog;

  protected void showProgress() {
    showProgress("", "加载中...", true);
  }

  /**
   * Reuses one dialog per activity; a call while it is already showing only updates its title,
   * text and cancelability.
   */
  protected void showProgress(String title, String content,
      boolean isCanCancel) {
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
    if (loadingDialog != null) {
      loadingDialog.dismiss();
    }
  }

  /**
   * Dismisses before dropping the reference so no dialog window outlives the activity.
   */
  protected void destroyProgress() {
    hideProgress();
    loadingDialog = null;
  }

  /**
   * Both setTitle overloads write to the toolbar TextView instead of the activity title.
   */
  @Override
  public void setTitle(CharSequence title) {
    if (toolbarTitle != null) {
      toolbarTitle.setText(title);
    }
  }

  @Override
  public void setTitle(int titleId) {
    if (toolbarTitle != null) {
      toolbarTitle.setText(titleId);
    }
  }

  protected void showAlertDialog(String title, String content,
      DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener) {
    showAlertDialog(title, content, okListener, cancelListener, true);
  }

  /**
   * A button is added only for a non-null listener, so passing both as null gives a dialog closed
   * only by back or an outside touch, and only when isCancelable is true.
   */
  protected void showAlertDialog(String title, String content,
      DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener,
      boolean isCancelable) {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setTitle(title);
    builder.setMessage(content);
    builder.setCancelable(isCancelable);
    if (okListener != null) {
      builder.setPositiveButton("确定", okListener);
    }
    if (cancelListener != null) {
      builder.setNegativeButton("取消", cancelListener);
    }
    AlertDialog dialog = builder.create();
    dialog.show();
  }

  /**
   * Empty so subclasses can call super.onClick from their own handlers.
   */
  @Override
  public void onClick(View v) {

  }

  @Override
  public void onNoticeArrived(final JPushBean jPushBean) {
    if (jPushBean != null) {
      if (jPushBean.getRequestStatus() == FriendRequestStatusEnum.ACCEPT) {
        EventBus.getDefault().post(new RequestFriendEvent());
        NotInstallTipsDialog dialog = new NotInstallTipsDialog(BaseActivity.this);
        dialog.setDesMessage(jPushBean.getOtherUserName() + "\t通过了您的好友请求！").show();
      } else if (jPushBean.getRequestStatus() == FriendRequestStatusEnum.DENIED) {
        NotInstallTipsDialog dialog = new NotInstallTipsDialog(BaseActivity.this);
        dialog.setDesMessage(jPushBean.getOtherUserName() + "\t拒绝您的好友请求！").show();
      }
    }
  }

  @Override
  public void onNoticeRequest(final JPushBean jPushBean) {
    if (jPushBean != null) {
      showRequestFriendDialog(jPushBean);
    }
  }

  /**
   * The dialog can't be dismissed without a choice; agree and refuse both send
   * processRequestTwoWay (true or false), record the requester's name and chain to the next
   * pending request.
   */
  public void showRequestFriendDialog(final JPushBean jPushBean) {
    AddTipsDialog addTipsDialog =
        new AddTipsDialog(BaseActivity.this).setOkButtonText("同意")
            .setCancelButtonText("拒绝")
            .setDesMessage(jPushBean.getUserName() + "\t请求添加您为好友")
            .setOnClickListener(new AddTipsDialog.OnClickListener() {
              @Override
              public void onOk() {
                //同意绑定好友
                FriendInterface.processRequestTwoWay(
                    new ProcessRequestFriendTwoWayDto(jPushBean.getId(), true, ""));
                containList.add(jPushBean.getUserName());
                mPosition++;
                nextRequestDialog();
              }

              @Override
              public void onCancel() {
                //拒绝绑定关系
                FriendInterface.processRequestTwoWay(
                    new ProcessRequestFriendTwoWayDto(jPushBean.getId(), false, ""));
                containList.add(jPushBean.getUserName());
                mPosition++;
                nextRequestDialog();
              }
            });
    addTipsDialog.setCancelable(false);
    addTipsDialog.show();
  }

  /**
   * Example: list holds A, B, A and A at 0 was just answered, so mPosition is 1. B is shown; after
   * B mPosition is 2, A is already in containList and is skipped to 3. Now 3 equals the size, so
   * if pageIndex is below mTotalPage - 1 it requests the page numbered by pageIndex's value before
   * the increment, otherwise it clears containList.
   */
  public void nextRequestDialog() {
    if (list != null) {
      if (list.size() > mPosition) {
        if (containList.contains(list.get(mPosition).getUserName())) {
          mPosition++;
          nextRequestDialog();
        } else {
          showRequestFriendDialog(list.get(mPosition));
        }
      } else {
        if (pageIndex < mTotalPage - 1) {
          FriendInterface.requestList(new FriendListDto().setPageIndex(pageIndex++));
        } else {
          containList.clear();
        }
      }
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Reports each resume and pause to the analytics agent so sessions are tracked per activity.
    MobclickAgent.onResume(this);
  }

  @Override
  protected void onPause() {
    super.onPause();
    MobclickAgent.onPause(this);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    destroyProgress();
    MyApplication.removeActivity(this);
    NoticeManager.getInstance().unBindNotify(this);
  }
}
