/*
 * Holds one page of TrailListCollectorInfo trails with the paging counts total, cur_page and
 * total_pages. getTrails never returns null, and toString prints the items followed by the counts.
 */
package com.briralix.op.hiker.http.collector;

import com.briralix.op.hiker.http.HttpSerializer;
import com.briralix.op.hiker.http.collector.model.TrailListCollectorInfo;

import java.util.ArrayList;
import java.util.List;

public class TrailListCollector extends BaseCollector {

    private int                                total;

    private int                                cur_page;

    private int                                total_pages;

    @HttpSerializer.JSONSerializeAnnotation(actualClass=TrailListCollectorInfo.class)
    private List<TrailListCollectorInfo> trails;

    /**
     * When trails is null, returns a new empty list on each call without storing it, so changes to
     * that result are not kept. Call setTrails to attach items.
     */
    public List<TrailListCollectorInfo> getTrails() {
        if (trails == null) {
            return new ArrayList<TrailListCollectorInfo>();
        }

        return trails;
    }

    public void setTrails(List<TrailListCollectorInfo> trails) {
        this.trails = trails;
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

    /**
     * Prints the superclass text, then each trail's toString with no separator, then the three
     * counts. For 45 trails shown as page 2 of 3, the tail reads
     * "total=45;cur_page=2;total_pages=3".
     */
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(super.toString());

        if (trails != null) {
            for (TrailListCollectorInfo trailListCollectorInfo : trails) {
                builder.append(trailListCollectorInfo.toString());
            }
        }

        builder.append("total=");
        builder.append(total);
        builder.append(";");

        builder.append("cur_page=");
        builder.append(cur_page);
        builder.append(";");

        builder.append("total_pages=");
        builder.append(total_pages);
        builder.append("");

        return builder.toString();
    }

}
