/*
 * Holds one post from a reply in the post field, read through getPost; nothing here sets it.
 */
package com.briralix.op.hiker.http.collector;

import com.briralix.op.hiker.http.collector.model.PostLiveCollectorInfo;

/**
 * One post, under post.
 */
public class PostCollector extends BaseCollector {

    private PostLiveCollectorInfo post;

    public PostLiveCollectorInfo getPost() {
        return post;
    }
}
