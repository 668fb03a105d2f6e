package com.briralix.op.hiker.http.collector;

import com.briralix.op.hiker.http.collector.model.BBSListCollectorInfo;

/**
 * The BBS post that the server created, under post.
 */
public class BBSCollector extends BaseCollector {

    private BBSListCollectorInfo post;

    public BBSListCollectorInfo getPost() {
        return post;
    }
}
