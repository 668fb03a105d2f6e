package com.briralix.op.hiker.http.collector;

import com.briralix.op.hiker.http.HttpSerializer;
import com.briralix.op.hiker.http.collector.model.TrailListCollectorInfo;
import com.briralix.op.hiker.model.vo.TrailVO;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the trails of a topic, under trails, with the paging position.
 */
public class TrailTopicDetailCollector extends BaseCollector {

    @HttpSerializer.JSONSerializeAnnotation(actualClass = TrailListCollectorInfo.class)
    private List<TrailListCollectorInfo> trails;

    private int cur_page;
    private int total_pages;

    /**
     * Never null; a reply without trails gives an empty list.
     */
    public List<TrailListCollectorInfo> getTrails() {
        if (trails == null) {
            return new ArrayList<TrailListCollectorInfo>();
        }
        return trails;
    }

    /**
     * Appends a new TrailVO for each trail, in reply order, to list; a null list is replaced by a
     * new one, which is returned.
     */
    public List<TrailVO> copyTo(List<TrailVO> list) {
        if (list == null) {
            list = new ArrayList<TrailVO>();
        }
        for (TrailListCollectorInfo info : getTrails()) {
            list.add(info.copyTo(new TrailVO()));
        }
        return list;
    }

    public int getCur_page() {
        return cur_page;
    }

    public int getTotal_pages() {
        return total_pages;
    }
}
