package com.briralix.op.hiker.http.collector;


/**
 * Whether the user has scored the trail: score is 1 when so.
 */
public class CheckTrailScoreCollector extends BaseCollector {

    private int score;

    public int getScore() {
        return score;
    }
}
