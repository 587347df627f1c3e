/*
 * Holds three ProgramBean lists, pre, now and next, and finds which entry covers the current time
 * of day. Every lookup goes through isBelong, which reduces the clock and the program's start and
 * end strings to HH:mm:ss; belongCalendar then compares the three values. The instance methods
 * read the now field, while the static methods work on a list or a bean the caller passes in.
 */
package com.dravetix.position.data.bean;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ProgramList implements Serializable {
    private List<ProgramBean> pre;
    private List<ProgramBean> now;
    private List<ProgramBean> next;

    public List<ProgramBean> getPre() {
        return pre;
    }

    public void setPre(List<ProgramBean> pre) {
        this.pre = pre;
    }

    public List<ProgramBean> getNow() {
        return now;
    }

    public void setNow(List<ProgramBean> now) {
        this.now = now;
    }

    public List<ProgramBean> getNext() {
        return next;
    }

    public void setNext(List<ProgramBean> next) {
        this.next = next;
    }

    /**
     * 获取当前播放列表的位置
     */
    public int getNowPlayingPosition() {
        // Returns the index of the first program whose window holds the current time, and 0 when
        // none does. An empty list also gives 0, so the result alone cannot tell a match at the
        // first entry from no match at all. It throws if now was never set.
        int size = now.size();
        for (int i = 0; i < size; i++) {
            if (isBelong(now.get(i).getStart_time(), now.get(i).getEnd_time())) {
                return i;
            }
        }
        return 0;
    }

    /**
     * 获取当前播放列表的位置
     */
    public static int getNowPlayingPosition(List<ProgramBean> now) {
        // Runs the same search over a list the caller supplies, so lists not held in this object
        // can be used.
        int size = now.size();
        for (int i = 0; i < size; i++) {
            if (isBelong(now.get(i).getStart_time(), now.get(i).getEnd_time())) {
                return i;
            }
        }
        return 0;
    }

    /**
     * 获取当前播放实体
     */
    public ProgramBean getNowProgramBean() {
        // Returns the first bean in now that covers the current time, or null when none does.
        for (ProgramBean bean : now) {
            if (isBelong(bean.getStart_time(), bean.getEnd_time())) {
                return bean;
            }
        }
        return null;
    }

    /**
     * 是否是正在播放
     */
    public static boolean getNowProgramBean(ProgramBean bean) {
        // Despite the shared name, this overload returns whether the given bean is playing now,
        // not a bean.
        return isBelong(bean.getStart_time(), bean.getEnd_time());
    }

    private static boolean isBelong(String start, String end) {
        // 获取当前时间
        SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");
        Date now = null;
        Date beginTime = null;
        Date endTime = null;
        // A time that does not parse means the program is not the one playing now.
        try {
            // Formatting the current Date and parsing it back drops the date part, so the current
            // time and both bounds fall on the same day and only the time of day is compared.
            now = df.parse(df.format(new Date()));
            beginTime = df.parse(start);
            endTime = df.parse(end);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return belongCalendar(now, beginTime, endTime);
    }

    // 判断当前时间是否在(startTime, endTime)区间，注意时间格式要一致
    private static boolean belongCalendar(Date nowTime, Date beginTime, Date endTime) {
        Calendar date = Calendar.getInstance();
        date.setTime(nowTime);
        Calendar begin = Calendar.getInstance();
        begin.setTime(beginTime);
        Calendar end = Calendar.getInstance();
        end.setTime(endTime);
        // Both bounds are exclusive. For a window from 08:00:00 to 09:00:00, 08:30:00 matches but
        // exactly 08:00:00 does not.
        if (date.after(begin) && date.before(end)) {
            return true;
        } else {
            return false;
        }
    }
}
