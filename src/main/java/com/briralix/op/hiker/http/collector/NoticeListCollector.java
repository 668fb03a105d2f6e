/*
 * Holds a list of NoticeListCollectorInfo notices with a total and a last_sync_time. The accessors
 * for last_sync_time use the camel-case names getLastSyncTime and setLastSyncTime, and toString
 * prints the items followed by the two counts.
 */
package com.briralix.op.hiker.http.collector;

import com.briralix.op.hiker.http.HttpSerializer;
import com.briralix.op.hiker.http.collector.model.NoticeListCollectorInfo;

import java.util.List;

public class NoticeListCollector extends BaseCollector {

    @HttpSerializer.JSONSerializeAnnotation(actualClass=NoticeListCollectorInfo.class)
    private List<NoticeListCollectorInfo> notices;
    private int                           total;
    private long                          last_sync_time;

    /**
     * Returns the list as stored, which is null until it is set. There is no empty-list fallback
     * here, so callers must check for null.
     */
    public List<NoticeListCollectorInfo> getNotices() {
        return notices;
    }

    public void setNotices(List<NoticeListCollectorInfo> notices) {
        this.notices = notices;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public long getLastSyncTime() {
        return last_sync_time;
    }

    public void setLastSyncTime(long last_sync_time) {
        this.last_sync_time = last_sync_time;
    }

    /**
     * Prints the superclass text, then each notice's toString back to back, then total and
     * last_sync_time as name=value pairs, each ending in a semicolon. A null list adds nothing.
     */
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(super.toString());

        if (notices != null) {
            for (NoticeListCollectorInfo noticeListCollectorInfo : notices) {
                builder.append(noticeListCollectorInfo.toString());
            }
        }

        builder.append("total=");
        builder.append(total);
        builder.append(";");
        builder.append("last_sync_time=");
        builder.append(last_sync_time);
        builder.append(";");
        return builder.toString();
    }
}
