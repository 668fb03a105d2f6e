package com.briralix.op.hiker.http.collector;

import com.briralix.op.hiker.http.HttpSerializer;
import com.briralix.op.hiker.http.collector.model.PostLiveListCollectorInfo;

import java.util.List;

/**
 * One page of the plaza feed, under broadcasts, with the paging position.
 */
public class PostLiveListCollector extends BaseCollector {

    @HttpSerializer.JSONSerializeAnnotation(actualClass = PostLiveListCollectorInfo.class)
    private List<PostLiveListCollectorInfo> broadcasts;

    private int cur_page;
    private int total_pages;

    /**
     * Null when the reply has no list.
     */
    public List<PostLiveListCollectorInfo> getBroadcasts() {
        return broadcasts;
    }

    public int getCur_page() {
        return cur_page;
    }

    public int getTotal_pages() {
        return total_pages;
    }
}
