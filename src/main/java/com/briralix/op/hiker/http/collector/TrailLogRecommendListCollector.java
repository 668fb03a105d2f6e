package com.briralix.op.hiker.http.collector;

import com.briralix.op.hiker.http.HttpSerializer;
import com.briralix.op.hiker.http.collector.model.TrailLogListCollectorInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of recommended travelogs, under logs, with the paging position.
 */
public class TrailLogRecommendListCollector extends BaseCollector {

    @HttpSerializer.JSONSerializeAnnotation(actualClass = TrailLogListCollectorInfo.class)
    private List<TrailLogListCollectorInfo> logs;

    private int cur_page;
    private int total_pages;

    /**
     * Never null; a reply without logs gives an empty list.
     */
    public List<TrailLogListCollectorInfo> getTrailLogs() {
        if (logs == null) {
            return new ArrayList<TrailLogListCollectorInfo>();
        }
        return logs;
    }

    public int getCur_page() {
        return cur_page;
    }

    public int getTotal_pages() {
        return total_pages;
    }
}
