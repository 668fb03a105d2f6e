package com.briralix.op.hiker.http.collector;

/**
 * Reply to a new score: the trail's new number of scores and its new average.
 */
public class TrailScoreCollector extends BaseCollector {

    private int comment_count;
    private float score;

    public int getCommentCount() {
        return comment_count;
    }

    public float getScore() {
        return score;
    }
}
