package com.briralix.op.hiker.http.collector;

import com.briralix.op.hiker.http.collector.model.BBSListCollectorInfo;

/**
 * One BBS post with its details, under post.
 */
public class BBSDetailCollector extends BaseCollector {

    private BBSListCollectorInfo post;

    public BBSListCollectorInfo getPost() {
        return post;
    }
}
