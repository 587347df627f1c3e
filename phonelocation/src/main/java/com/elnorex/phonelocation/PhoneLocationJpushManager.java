/*
 * Sets up the JPush singleton for the stored user and routes incoming friend-request pushes to
 * NoticeManager. registerJpushManager clears receive listeners, resumes push, then sets the alias
 * to the saved user name or, when there is none, clears the alias and stops push again. It then
 * adds a notification listener and an other-action listener; the second parses the payload into a
 * JPushBean with Gson and hands it to NoticeManager on the main thread.
 */
package com.elnorex.phonelocation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.elnorex.phonelocation.bean.FriendRequestStatusEnum;
import com.elnorex.phonelocation.bean.JPushBean;
import com.elnorex.phonelocation.util.jutil.NoticeManager;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.gta.utils.thirdParty.jPush.JpushManager;
import com.elnorex.phonelocation.net.net.CacheUtils;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneLocationJpushManager {

    /**
     * Weak, so keeping the last registered context here does not stop it from being collected.
     */
    private static WeakReference<Context> sContext;

    public static void registerJpushManager(Context context) {
        sContext = new WeakReference<>(context);
        JpushManager.getInstance().clearReceiveListener();
        // Push is resumed first; the else branch stops it again when no user name is stored.
        unRegisterJpushManager(true);
        String uid = CacheUtils.getUserPassword().getUserName();
        if (!TextUtils.isEmpty(uid)) {
            JpushManager.getInstance().setAlias(uid);
        } else {
            JpushManager.getInstance().setAlias(null);
            unRegisterJpushManager(false);
        }
        JpushManager.getInstance().addNotificationListener(new JpushManager.JpushMessageReceiveListener() {
            @Override
            public void OnReceiveJpushMessage(String title, int notificationId, String msgExtras, String msgTitle) {
                try {
                    // A payload lacking sendType or detailId, or not JSON at all, throws
                    // JSONException, which is caught and printed.
                    JSONObject jSONObject = new JSONObject(msgExtras);
                    int sendType = (int) jSONObject.getLong("sendType");
                    String detailId = jSONObject.getString("detailId");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        JpushManager.getInstance().addOtherActionListener(new JpushManager.JpushMessageReceiveListener() {
            @Override
            public void OnReceiveJpushMessage(String title, int notificationId, String msgExtras, String msgTitle) {
                if (msgExtras != null) {
                    try {
                        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                        // Malformed JSON throws here and is caught below, so nothing is posted to
                        // the main thread.
                        final JPushBean jPushBean = gson.fromJson(msgExtras, JPushBean.class);
                        // 好友请求交给当前界面：待处理的弹出请求框，已处理的提示结果
                        new Handler(Looper.getMainLooper()).post(() -> {
                            // Only PENDING goes to onNoticeChanged; every other status, including
                            // a null one, goes to onNoticeArrived.
                            if (jPushBean.getRequestStatus() == FriendRequestStatusEnum.PENDING) {
                                NoticeManager.getInstance().onNoticeChanged(jPushBean);
                            } else {
                                NoticeManager.getInstance().onNoticeArrived(jPushBean);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    public static void unRegisterJpushManager(boolean open) {
        JpushManager.getInstance().stopOrResumeJpush(open);
    }
}
