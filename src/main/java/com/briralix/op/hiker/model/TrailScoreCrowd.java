/*
 * Adds three OrmLite columns to BaseTrailCrowd that tie a record to a user, a trail score and a
 * trail.
 */
package com.briralix.op.hiker.model;

import com.briralix.op.hiker.model.base.BaseTrailCrowd;
import com.j256.ormlite.field.DatabaseField;

public class TrailScoreCrowd extends BaseTrailCrowd {
    
    /**
     * All three ids are primitive longs, so an id that was never set reads 0 rather than null.
     */
    @DatabaseField
    private long userId;

    @DatabaseField
    private long trailScoreId;

    @DatabaseField
    private long trailId;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getTrailScoreId() {
        return trailScoreId;
    }

    public void setTrailScoreId(long trailScoreId) {
        this.trailScoreId = trailScoreId;
    }

    public long getTrailId() {
        return trailId;
    }

    public void setTrailId(long trailId) {
        this.trailId = trailId;
    }
    
}
