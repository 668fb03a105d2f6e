/*
 * Holds one page of a trail-log list: the entries, the total count, the current page, the page
 * count and a last sync time, each with accessors. toString joins the base description, the text
 * of every entry and the paging values.
 */
package com.briralix.op.hiker.http.collector;

import com.briralix.op.hiker.http.HttpSerializer;
import com.briralix.op.hiker.http.collector.model.TrailLogListCollectorInfo;

import java.util.List;

public class TrailLogListCollector extends BaseCollector {
    /**
     * Names TrailLogListCollectorInfo as the element class of this list for HttpSerializer.
     */
    @HttpSerializer.JSONSerializeAnnotation(actualClass = TrailLogListCollectorInfo.class)
    private List<TrailLogListCollectorInfo> logs;
    private int total;
    private int cur_page;
    private int total_pages;
    private long last_sync_time;

    /**
     * The logs field is exposed as trails, through getTrails and setTrails.
     */
    public List<TrailLogListCollectorInfo> getTrails() {
        return logs;
    }

    public void setTrails(List<TrailLogListCollectorInfo> logs) {
        this.logs = logs;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getCurPage() {
        return cur_page;
    }

    public void setCurPage(int cur_page) {
        this.cur_page = cur_page;
    }

    public int getTotalPages() {
        return total_pages;
    }

    public void setTotalPages(int total_pages) {
        this.total_pages = total_pages;
    }

    public long getLast_sync_time() {
        return last_sync_time;
    }

    public void setLast_sync_time(long last_sync_time) {
        this.last_sync_time = last_sync_time;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(super.toString());
        if (logs != null) {
            for (TrailLogListCollectorInfo collector : logs) {
                sb.append(collector.toString());
            }
        }
        // Paging values come after the entries; last_sync_time is left out of the text.
        sb.append("total=");
        sb.append(total);
        sb.append(";");
        sb.append("cur_page=");
        sb.append(cur_page);
        sb.append(";");
        sb.append("total_pages=");
        sb.append(total_pages);
        sb.append("");
        return sb.toString();
    }

}
