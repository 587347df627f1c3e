/*
 * Binds the JpushManager push channel to the current user. registerJpushManager resumes push and
 * sets the cached user name as the alias, or, with no cached name, clears the alias and stops push
 * again. It then attaches two listeners. One reads sendType and detailId from a notification's
 * JSON params. The other turns custom message params into a JPushInfo with Gson and passes it to
 * NoticeManagerUtil on the main thread. unRegisterJpushManager is the single stop/resume switch
 * that registration itself uses.
 */
package com.dravetix.position.jpush;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dravetix.position.info.AddFriendRequestStatusEnum;
import com.dravetix.position.info.JPushInfo;
import com.dravetix.position.net.net.CacheUtils;
import com.dravetix.position.util.NoticeManagerUtil;
import com.gta.utils.thirdParty.jPush.JpushManager;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 极光推送管理类
 */

public class LocationJpushManager {

    /**
     * Held weakly so this static field does not keep the caller's Context, such as an Activity,
     * alive after it is destroyed.
     */
    private static WeakReference<Context> sContext;

    /**
     * 注册极光推送，以当前用户名作为别名
     */
    public static void registerJpushManager(Context context) {

        sContext = new WeakReference<Context>(context);
        // Runs before any listener is added, so that each call to registerJpushManager starts from
        // the receive listeners this clearing leaves behind.
        JpushManager.getInstance().clearReceiveListener();

        // Push is resumed before the alias is reset; an empty user name stops it again.
        unRegisterJpushManager(true);

        // TextUtils.isEmpty treats both null and "" as empty, so either one takes the else branch.
        String userName = CacheUtils.getUserPassword().getUserName();
        if (!TextUtils.isEmpty(userName)) {
            JpushManager.getInstance().setAlias(userName);
        } else {
            // With no user, the alias is cleared and push is stopped, which reverses the resume
            // done just before.
            JpushManager.getInstance().setAlias(null);
            unRegisterJpushManager(false);
        }

        JpushManager.getInstance().addNotificationListener(new JpushManager.JpushMessageReceiveListener() {
            @Override
            public void OnReceiveJpushMessage(String actionType, int startWay, String params, String triggerWay) {
                try {
                    JSONObject jsonObject = new JSONObject(params);
                    // The value is read as a long and cast to int, so a value outside the int
                    // range wraps around.
                    int sendType = (int) jsonObject.getLong("sendType");

                    String detailId = jsonObject.getString("detailId");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });


        JpushManager.getInstance().addOtherActionListener(new JpushManager.JpushMessageReceiveListener() {
            @Override
            public void OnReceiveJpushMessage(String actionType, int startWay, String params, String triggerWay) {
                //其它自定义消息接收
                if (params != null) {
                    try {
                        // Date fields in the payload must follow this pattern, or Gson throws and
                        // the catch below prints the error.
                        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                        JPushInfo info = gson.fromJson(params, JPushInfo.class);
                        // 好友请求交给当前界面：待处理的弹出请求框，已处理的提示结果
                        new Handler(Looper.getMainLooper()).post(() -> {
                            // This runs in the runnable posted to the main looper, so
                            // NoticeManagerUtil is only called on the UI thread; info is captured
                            // by the lambda.
                            if (info.getRequestStatus() == AddFriendRequestStatusEnum.PENDING) {
                                NoticeManagerUtil.getInstance().onNoticeChanged(info);
                            } else {
                                NoticeManagerUtil.getInstance().onNoticeArrived(info);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 取消极光通道
     *
     * @param isResume 传给 stopOrResumeJpush 的开关：true 恢复，false 停止
     */
    public static void unRegisterJpushManager(boolean isResume) {
        // Passing true resumes the push channel and passing false stops it; registration calls it
        // with true and then, when no user is cached, with false.
        JpushManager.getInstance().stopOrResumeJpush(isResume);
    }
}
