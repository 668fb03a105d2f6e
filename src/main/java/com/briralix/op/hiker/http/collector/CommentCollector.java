package com.briralix.op.hiker.http.collector;

import com.briralix.op.hiker.http.collector.model.CommentInfo;

/**
 * The comment that the server stored, under comment.
 */
public class CommentCollector extends BaseCollector {

    private CommentInfo comment;

    public CommentInfo getComment() {
        return comment;
    }
}
