package com.briralix.op.hiker.http.collector;

import com.briralix.op.hiker.http.HttpSerializer;
import com.briralix.op.hiker.http.collector.model.TrailScoreCollectorInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a trail's scores, under comments, with the paging position.
 */
public class TrailScoreListCollector extends BaseCollector {

    @HttpSerializer.JSONSerializeAnnotation(actualClass = TrailScoreCollectorInfo.class)
    private List<TrailScoreCollectorInfo> comments;

    private int cur_page;
    private int total_pages;

    /**
     * Never null; a reply without scores gives an empty list.
     */
    public List<TrailScoreCollectorInfo> getComments() {
        if (comments == null) {
            return new ArrayList<TrailScoreCollectorInfo>();
        }
        return comments;
    }

    public int getCurPage() {
        return cur_page;
    }

    public int getTotalPages() {
        return total_pages;
    }
}
