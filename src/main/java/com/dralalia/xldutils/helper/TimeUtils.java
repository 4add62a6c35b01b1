/*
 * Formats millisecond times with fixed patterns in the CHINA locale and parses yyyy-MM-dd dates. A
 * new SimpleDateFormat is made for every call, so no formatter is shared between threads.
 */
package com.dralalia.xldutils.helper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期时间的格式化与解析
 */
public class TimeUtils {

    private static String format(String pattern, long millis) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    /** 2017-05-01 08:30 */
    public static String formatDateTime(long millis) {
        return format("yyyy-MM-dd HH:mm", millis);
    }

    /** 2017-05-01 */
    public static String formatDate(long millis) {
        return format("yyyy-MM-dd", millis);
    }

    /** 05-01 */
    public static String formatMonthDay(long millis) {
        return format("MM-dd", millis);
    }

    /** 两个时间之间的时长: 1小时2分3秒 */
    public static String formatDuration(long start, long end) {
        long seconds = Math.max(0, end - start) / 1000;
        long h = seconds / 3600, m = seconds % 3600 / 60, s = seconds % 60;
        // Hours show only when nonzero, and minutes show whenever hours or minutes do. 3723 s
        // gives 1小时2分3秒, 3600 s gives 1小时0分0秒, and an end before the start gives 0秒.
        return (h > 0 ? h + "小时" : "") + (h > 0 || m > 0 ? m + "分" : "") + s + "秒";
    }

    /** 解析 yyyy-MM-dd, 无法解析时返回 null */
    public static Date parseDate(String date) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    /** yyyy-MM-dd 转为毫秒, 无法解析时返回 0 */
    public static long dateToMillis(String date) {
        Date d = parseDate(date);
        return d == null ? 0 : d.getTime();
    }
}
