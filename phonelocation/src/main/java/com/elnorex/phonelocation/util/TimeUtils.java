/*
 * Formats dates relative to today, or a millisecond time, as strings. Each call builds its own
 * SimpleDateFormat with Locale.CHINA, so no formatter object is shared between calls or threads.
 */
package com.elnorex.phonelocation.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {
    /**
     * 相对今天 offset 天的日期，如 -1 为昨天，显示为 "MM月dd日"
     */
    public static String getMonthAndDay(int offset) {
        return format(offset, "MM月dd日");
    }

    /**
     * 相对今天 offset 天的日期，"yyyy-MM-dd"，用于查询历史轨迹
     */
    public static String getMonthAndDayTimeFormat(int offset) {
        return format(offset, "yyyy-MM-dd");
    }

    public static String convertTime(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }

    private static String format(int offset, String pattern) {
        Calendar calendar = Calendar.getInstance();
        // Adding to DAY_OF_MONTH rolls over months and years, so -1 on March 1 gives the last day
        // of February; the time of day is kept.
        calendar.add(Calendar.DAY_OF_MONTH, offset);
        return new SimpleDateFormat(pattern, Locale.CHINA).format(calendar.getTime());
    }
}
