/*
 * Keeps one process-wide list of NoticeNotify listeners and hands each push message, given as a
 * JPushBean, to only the most recently bound listener. The SINGLETON holder class creates the
 * instance the first time it is needed, and getInstance is also synchronized.
 */
package com.elnorex.phonelocation.util.jutil;

import com.elnorex.phonelocation.bean.JPushBean;

import java.util.ArrayList;
import java.util.List;

public final class NoticeManager {
    private static volatile NoticeManager INSTANCE = null;
    private final List<NoticeNotify> mNotifies = new ArrayList<>();
    public static final String NOTICE_JSON = "notice_json";
    public static final String NOTICE_SP_NAME = "NoticeSpName";


    public interface NoticeNotify {
        void onNoticeRequest(JPushBean jPushBean);

        void onNoticeArrived(JPushBean jPushBean);
    }

    public static synchronized NoticeManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = SINGLETON.sNoticeManager;
        }
        return INSTANCE;
    }

    /**
     * Goes through getInstance(), which is this same object. A listener bound twice is stored
     * twice, and each unBindNotify call removes only the first copy.
     */
    public void bindNotify(final NoticeNotify sNotify) {
        getInstance().mNotifies.add(sNotify);
    }

    public void unBindNotify(final NoticeNotify sNotify) {
        getInstance().mNotifies.remove(sNotify);
    }

    @SuppressWarnings({"ConstantConditions", "EmptyMethod"})
    private void check(final NoticeNotify sNotify) {
    }

    public void onNoticeChanged(final JPushBean jPushBean) {
        // Only the last listener in the list is called, so an earlier listener gets messages again
        // only after every later one is unbound; with no listener the message is dropped.
        if (mNotifies.size() > 0)
            mNotifies.get(mNotifies.size() - 1).onNoticeRequest(jPushBean);
    }

    public void onNoticeArrived(final JPushBean jPushBean) {
        if (mNotifies.size() > 0)
            mNotifies.get(mNotifies.size() - 1).onNoticeArrived(jPushBean);
    }

    private static class SINGLETON {
        static NoticeManager sNoticeManager = new NoticeManager();
    }
}
