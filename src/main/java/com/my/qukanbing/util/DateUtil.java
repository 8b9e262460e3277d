/*
 * Formats dates with SimpleDateFormat in Locale.CHINA and the default time zone. Each call creates
 * its own formatter, so no formatter is shared between threads.
 */
package com.my.qukanbing.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式化
 */
public class DateUtil {

    /** 毫秒时间按 format 格式化 */
    public static String parseToString(long time, String format) {
        return new SimpleDateFormat(format, Locale.CHINA).format(new Date(time));
    }

    /** 今天加 days 天的日期，格式 yyyy-MM-dd（days 可为负） */
    public static String getYYMMDD(int days) {
        Calendar calendar = Calendar.getInstance();
        // Calendar.add carries over month and year, so -1 on the first of a month gives the last
        // day of the month before.
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return parseToString(calendar.getTimeInMillis(), "yyyy-MM-dd");
    }

    /** 年月 yyyyMM 转为 yyyy年MM月，无法解析时原样返回 */
    public static String dateStringParsetoString(String yearMonth) {
        if (yearMonth == null) {
            return "";
        }
        try {
            SimpleDateFormat in = new SimpleDateFormat("yyyyMM", Locale.CHINA);
            // Strict parsing makes "202213" throw, so it is returned unchanged instead of rolling
            // into the next year.
            in.setLenient(false);
            return new SimpleDateFormat("yyyy年MM月", Locale.CHINA).format(in.parse(yearMonth));
        } catch (ParseException e) {
            return yearMonth;
        }
    }
}
