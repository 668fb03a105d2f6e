/*
 * Holds one user's score for a trail, with an id, a creation time, a comment, a score and crowd
 * entries, and turns it into score models. copy2UserTrailScore creates a TrailUserScore and passes
 * it to copy2TrailScore, which fills any BaseTrailScore with these fields and the crowd list.
 */
package com.briralix.op.hiker.http.collector;

import com.briralix.op.hiker.HiKingApp;
import com.briralix.op.hiker.http.HttpSerializer;
import com.briralix.op.hiker.http.collector.model.TrailCrowdInfo;
import com.briralix.op.hiker.model.BaseTrailScore;
import com.briralix.op.hiker.model.TrailScoreCrowd;
import com.briralix.op.hiker.model.TrailUserScore;

import java.util.ArrayList;
import java.util.List;

public class TrailUserScoreCollector extends BaseCollector {

    private long id;
    private long created_date;
    private String comment;
    private int trail_score;

    @HttpSerializer.JSONSerializeAnnotation(actualClass = TrailCrowdInfo.class)
    private List<TrailCrowdInfo> crowds;

    /**
     * convert to trail user score.
     * 
     * @param trailId
     */
    public TrailUserScore copy2UserTrailScore(Long trailId) {
        TrailUserScore trailScore = new TrailUserScore();
        // The cast holds because copy2TrailScore returns the object it was given.
        return (TrailUserScore) this.copy2TrailScore(trailScore, trailId);
    }

    /**
     * 
     * convert to trail score.
     * 
     * @param trailScore
     * @param trailId
     */
    public BaseTrailScore copy2TrailScore(BaseTrailScore trailScore, Long trailId) {
        // trailScore must not be null; it is filled in place and returned.
        trailScore.setId(id);
        trailScore.setTrailId(trailId);
        trailScore.setCreatedDate(created_date);
        trailScore.setShortComment(comment);
        trailScore.setTrailScore(trail_score);
        // With no crowds, setCrowds is never called, so the target keeps whatever crowds it had.
        if (crowds != null) {
            List<TrailScoreCrowd> trailCrowdList = new ArrayList<TrailScoreCrowd>();
            for (TrailCrowdInfo info : crowds) {
                // Each crowd is built from the current profile id in HiKingApp and this score's
                // id, then given the trail id, which is passed through even if null.
                TrailScoreCrowd trailCrowd = info.getTrailCrowdInfo(HiKingApp.getProfileID(), id);
                trailCrowd.setTrailId(trailId);
                trailCrowdList.add(trailCrowd);
            }
            trailScore.setCrowds(trailCrowdList);
        }

        return trailScore;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getCreatedDate() {
        return created_date;
    }

    public void setCreatedDate(long created_date) {
        this.created_date = created_date;
    }

    @Override
    public String toString() {
        // Crowds are not included in the text.
        return super.toString() + "id=" + id + ";" + "created_date=" + created_date + ";" + "comment=" + comment + ";"
                + "trail_score=" + trail_score + ";";
    }

}
