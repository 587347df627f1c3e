/*
 * Formats timestamps with a pattern in the China locale, including dates shifted a number of days
 * from today.
 */
package com.dravetix.position.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式
 */
public class TimeUtils {

    public static String convertTime(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }

    public static String getSystemTime(String pattern) {
        return convertTime(System.currentTimeMillis(), pattern);
    }

    //相对今天偏移 day 天的 月-日，如 03-07
    public static String getMonthAndDay(int day) {
        return convertTime(dayOffset(day), "MM-dd");
    }

    //相对今天偏移 day 天的日期，用于查询历史轨迹，如 2020-03-07
    public static String getMonthAndDayTimeFormat(int day) {
        return convertTime(dayOffset(day), "yyyy-MM-dd");
    }

    private static long dayOffset(int day) {
        Calendar calendar = Calendar.getInstance();
        // Adding to DAY_OF_MONTH rolls over months and years, so -1 on March 1 gives the last day
        // of February.
        calendar.add(Calendar.DAY_OF_MONTH, day);
        return calendar.getTimeInMillis();
    }
}
