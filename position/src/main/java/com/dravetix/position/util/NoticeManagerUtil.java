/*
 * Keeps one shared instance that holds a list of push-notice listeners. Screens bind and unbind
 * themselves, and each incoming JPushInfo goes only to the most recently bound listener, through
 * one of two callbacks. The instance comes from a holder class that is loaded lazily, and it is
 * cached in a volatile field behind a synchronized getter.
 */
package com.dravetix.position.util;

import com.dravetix.position.info.JPushInfo;

import java.util.ArrayList;
import java.util.List;

public final class NoticeManagerUtil {

    private static volatile NoticeManagerUtil INSTANCE;
    /**
     * Ordered by bind time, and the last entry is the one that gets notified; binding the same
     * listener twice adds it twice.
     */
    private final List<NoticeNotify> mNotifies = new ArrayList<>();
    public static final String NOTICE_JSON = "notice_json";
    public static final String NOTICE_SP_NAME = "NoticeSpName";

    private NoticeManagerUtil() {
    }

    private static class SINGLETON {
        static NoticeManagerUtil sNoticeManagerUtil = new NoticeManagerUtil();
    }

    public synchronized static NoticeManagerUtil getInstance() {
        if (INSTANCE == null) {
            INSTANCE = SINGLETON.sNoticeManagerUtil;
        }
        return INSTANCE;
    }

    public void bindNotify(NoticeNotify notify) {
        getInstance().mNotifies.add(notify);
    }


    public void unBindNotify(NoticeNotify notify) {
        // Removes only the first matching entry, so a listener bound twice must be unbound twice.
        getInstance().mNotifies.remove(notify);
    }

    private void check(NoticeNotify notify) {
    }


    public void onNoticeChanged(JPushInfo extraNotice) {
        if (mNotifies.size() == 0) {
            return;
        }
        // Only the newest listener is called; if that entry is null, nothing is delivered and
        // older listeners are not tried.
        NoticeNotify notify = mNotifies.get(mNotifies.size() - 1);
        if (notify != null) {
            notify.onNoticeRequest(extraNotice);
        }
    }

    public void onNoticeArrived(JPushInfo extraNoticeTransform) {
        if (mNotifies.size() == 0) {
            return;
        }
        NoticeNotify notify = mNotifies.get(mNotifies.size() - 1);
        if (notify != null) {
            notify.onNoticeArrived(extraNoticeTransform);
        }
    }

    public interface NoticeNotify {
        void onNoticeRequest(JPushInfo extraNotice);

        void onNoticeArrived(JPushInfo extraNoticeTransform);
    }
}
