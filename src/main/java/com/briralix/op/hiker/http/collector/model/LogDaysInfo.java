package com.briralix.op.hiker.http.collector.model;

/**
 * One day of a travelog.
 */
public class LogDaysInfo {

    private long day;

    public long getDay() {
        return day;
    }

    public void setDay(long day) {
        this.day = day;
    }
}
