/*
 * Holds five counters and timestamps: trail_count, trail_special_count, last_sync_time,
 * notice_count and notice_sync_time. getNewTips copies them into a NewTips model, and toString
 * prints them as name=value pairs.
 */
package com.briralix.op.hiker.http.collector;

import com.briralix.op.hiker.model.NewTips;

public class NewTipsCollector extends BaseCollector {
    
    private int  trail_count;
    
    private int  trail_special_count;
    
    private long last_sync_time;

    private int  notice_count;

    private long notice_sync_time;
    
    public int getTrail_count() {
        return trail_count;
    }

    public void setTrail_count(int trail_count) {
        this.trail_count = trail_count;
    }

    public int getTrail_special_count() {
        return trail_special_count;
    }

    public void setTrail_special_count(int trail_special_count) {
        this.trail_special_count = trail_special_count;
    }
    
    public long getLast_sync_time() {
        return last_sync_time;
    }

    public void setLast_sync_time(long last_sync_time) {
        this.last_sync_time = last_sync_time;
    }

    public int getNotice_count() {
        return notice_count;
    }

    public void setNotice_count(int notice_count) {
        this.notice_count = notice_count;
    }

    public long getNotice_sync_time() {
        return notice_sync_time;
    }

    public void setNotice_sync_time(long notice_sync_time) {
        this.notice_sync_time = notice_sync_time;
    }

    /**
     * Unlike the sibling collectors, this omits super.toString(), so no BaseCollector fields
     * appear. Each pair ends with a semicolon, for example
     * "trail_count=3;...;notice_sync_time=0;".
     */
    public String toString() {
        return "trail_count=" + trail_count + ";trail_special_count="
                + trail_special_count + ";last_sync_time=" + last_sync_time
                + ";notice_count=" + notice_count + ";notice_sync_time="
                + notice_sync_time + ";";
    }
    
    /**
     * Fills the given NewTips, or a new one when null, overwriting those five fields, and returns
     * the object it wrote to. For example, trail_count 3 and notice_count 0 lead to
     * setTrailCount(3) and setNoticeCount(0).
     */
    public NewTips getNewTips(NewTips newTips) {
        if (newTips == null) {
            newTips = new NewTips();
        }
        newTips.setTrailCount(trail_count);
        newTips.setTrailSpecialCount(trail_special_count);
        newTips.setLastSyncTime(last_sync_time);
        newTips.setNoticeCount(notice_count);
        newTips.setNoticeSyncTime(notice_sync_time);
        return newTips;
    }
}
