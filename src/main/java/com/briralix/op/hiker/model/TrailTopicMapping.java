/*
 * Links a trail to a trail topic through an OrmLite row that carries both ids and an int sequence
 * defaulting to 0. Nothing here stops the same pair appearing twice or two rows sharing a
 * sequence. Any ordering by sequence happens outside this class.
 */
package com.briralix.op.hiker.model;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

public class TrailTopicMapping extends BaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    @DatabaseField
    private Long trailId;

    @DatabaseField
    private Long trailTopicId;

    @DatabaseField
    private int sequence;

    public Long getTrailId() {
        return trailId;
    }

    public void setTrailId(Long trailId) {
        this.trailId = trailId;
    }

    public Long getTrailTopicId() {
        return trailTopicId;
    }

    public void setTrailTopicId(Long trailTopicId) {
        this.trailTopicId = trailTopicId;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

}
