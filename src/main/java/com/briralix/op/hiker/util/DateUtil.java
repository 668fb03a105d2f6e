package com.briralix.op.hiker.util;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date formatting and parsing in the device's time zone.
 */
public class DateUtil {

    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    /**
     * Formats a date with the given pattern, e.g. "yyyy/MM/dd"; a null date gives "".
     */
    public static String formatDateToString(Date date, String pattern) {
        if (date == null) {
            return "";
        }
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /**
     * Parses text written with the given pattern; text that does not parse gives null.
     */
    public static Date formatStringDate(String text, String pattern) {
        if (StrUtils.isEmpty(text)) {
            return null;
        }
        try {
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Parses "yyyy/MM/dd HH:mm"; text that does not parse gives the current time.
     */
    public static Date StringToDate(String text) {
        return orNow(formatStringDate(text, "yyyy/MM/dd HH:mm"));
    }

    /**
     * Parses "yyyy/MM/dd"; text that does not parse gives the current time.
     */
    public static Date StringToDate2(String text) {
        return orNow(formatStringDate(text, "yyyy/MM/dd"));
    }

    /**
     * Parses "yyyy-MM-dd"; text that does not parse gives the current time.
     */
    public static Date StringToDate4(String text) {
        return orNow(formatStringDate(text, "yyyy-MM-dd"));
    }

    private static Date orNow(Date date) {
        return date == null ? new Date() : date;
    }

    /**
     * Calendar days from the day of start to the day of end, both in milliseconds; the same day
     * gives 0.
     */
    public static long getDaysBetween(long start, long end) {
        return Math.round((double) (startOfDay(end) - startOfDay(start)) / DAY_MILLIS);
    }

    private static long startOfDay(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    public static int getCurrentYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /**
     * The current month counted from 0 for January, as the date pickers take it.
     */
    public static int getCurrentMonth() {
        return Calendar.getInstance().get(Calendar.MONTH);
    }

    public static int getCurrentDay() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    /**
     * How long ago the date was, e.g. "5分钟前"; see TimeAgo.
     */
    public static String Date2TimeAgo(Context context, Date date) {
        return new TimeAgo(context).timeAgo(date);
    }
}
