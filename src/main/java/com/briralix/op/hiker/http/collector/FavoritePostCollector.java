package com.briralix.op.hiker.http.collector;

import com.briralix.op.hiker.http.HttpSerializer;
import com.briralix.op.hiker.http.collector.model.PostLiveCollectorInfo;

import java.util.List;

/**
 * One page of the posts a user liked, under posts, with their total count.
 */
public class FavoritePostCollector extends BaseCollector {

    @HttpSerializer.JSONSerializeAnnotation(actualClass = PostLiveCollectorInfo.class)
    private List<PostLiveCollectorInfo> posts;

    private int total;

    /**
     * Null when the reply has no list.
     */
    public List<PostLiveCollectorInfo> getPosts() {
        return posts;
    }

    public int getTotal() {
        return total;
    }
}
