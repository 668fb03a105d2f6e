/*
 * Converts one trail rating from a response into a TrailScore or TrailUserScore. Both entry points
 * create their target and hand it to copy2TrailScore(BaseTrailScore, Long). That method fills the
 * same instance and returns it, so the cast back to the concrete type holds. It also converts each
 * crowd entry, tagging it with the rater's id, this rating's id and the trail id.
 */
package com.briralix.op.hiker.http.collector.model;

import com.briralix.op.hiker.http.HttpSerializer;
import com.briralix.op.hiker.model.BaseTrailScore;
import com.briralix.op.hiker.model.TrailScore;
import com.briralix.op.hiker.model.TrailScoreCrowd;
import com.briralix.op.hiker.model.TrailUserScore;
import com.briralix.op.hiker.model.vo.ProfileVO;

import java.util.ArrayList;
import java.util.List;

public class TrailScoreCollectorInfo {

    private long id;

    private UserInfo created_by;

    private long created_date;

    private long last_modified_date;

    private String comment;

    private int score;

    private float trail_score;

    @HttpSerializer.JSONSerializeAnnotation(actualClass = TrailCrowdInfo.class)
    private List<TrailCrowdInfo> crowds;

    public TrailScore copy2TrailScore(Long trailId) {
        TrailScore trailScore = new TrailScore();
        return (TrailScore) copy2TrailScore(trailScore, trailId);
    }

    public TrailUserScore copy2UserTrailScore(Long trailId) {
        TrailUserScore trailScore = new TrailUserScore();
        return (TrailUserScore) copy2TrailScore(trailScore, trailId);
    }

    /**
     * created_by must be set: its id and profile are read with no null check, so a null creator
     * throws NullPointerException. The int score and last_modified_date are not copied;
     * trail_score is.
     */
    public BaseTrailScore copy2TrailScore(BaseTrailScore trailScore, Long trailId) {

        ProfileVO profile = new ProfileVO();
        trailScore.setId(id);
        trailScore.setTrailId(trailId);
        // The user id must be set before the crowd loop, which reads it back through getUserId.
        trailScore.setUserId(created_by.getId());
        trailScore.setCreatedBy(created_by.copy2ProfileVO(profile));
        trailScore.setCreatedDate(created_date);
        trailScore.setShortComment(comment);
        trailScore.setTrailScore(trail_score);

        // A null crowds list leaves the target's crowds unset. Otherwise each entry yields one
        // crowd object, in the same order, with the trail id added after conversion.
        if (crowds != null) {
            List<TrailScoreCrowd> trailCrowdList = new ArrayList<TrailScoreCrowd>();
            for (TrailCrowdInfo crowdInfo : crowds) {
                TrailScoreCrowd trailCrowd = crowdInfo.getTrailCrowdInfo(trailScore.getUserId().longValue(), this.id);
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

    public UserInfo getCreatedBy() {
        return created_by;
    }

    public void setCreatedBy(UserInfo created_by) {
        this.created_by = created_by;
    }

    public long getCreatedDate() {
        return created_date;
    }

    public void setCreatedDate(long created_date) {
        this.created_date = created_date;
    }

    public long getLastModifiedDate() {
        return last_modified_date;
    }

    public void setLastModifiedDate(long last_modified_date) {
        this.last_modified_date = last_modified_date;
    }

    /**
     * Prints every field; crowds is printed through the list's own toString.
     */
    @Override
    public String toString() {
        return "TrailScoreCollectorInfo{" + "id=" + id + ", created_by=" + created_by + ", created_date=" + created_date
                + ", last_modified_date=" + last_modified_date + ", comment='" + comment + '\'' + ", score=" + score
                + ", trail_score=" + trail_score + ", crowds=" + crowds + '}';
    }
}
