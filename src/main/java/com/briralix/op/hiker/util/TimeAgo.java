package com.briralix.op.hiker.util;

import android.content.Context;

import java.util.Date;

/**
 * Tells how long ago a time was: "刚刚" under a minute, then minutes and hours, "昨天 HH:mm" for the
 * day before, and the full date "yyyy/MM/dd HH:mm" for anything older or in the future.
 */
public class TimeAgo {

    private static final long MINUTE = 60 * 1000L;

    private static final long HOUR = 60 * MINUTE;

    /**
     * The texts are fixed, so the context is not kept.
     */
    public TimeAgo(Context context) {
    }

    /**
     * A null date gives "".
     */
    public String timeAgo(Date date) {
        if (date == null) {
            return "";
        }
        long now = System.currentTimeMillis();
        long diff = now - date.getTime();
        if (diff < 0) {
            return DateUtil.formatDateToString(date, "yyyy/MM/dd HH:mm");
        }
        if (diff < MINUTE) {
            return "刚刚";
        }
        if (diff < HOUR) {
            return diff / MINUTE + "分钟前";
        }
        if (diff < 24 * HOUR) {
            return diff / HOUR + "小时前";
        }
        if (DateUtil.getDaysBetween(date.getTime(), now) == 1) {
            return "昨天 " + DateUtil.formatDateToString(date, "HH:mm");
        }
        return DateUtil.formatDateToString(date, "yyyy/MM/dd HH:mm");
    }
}
