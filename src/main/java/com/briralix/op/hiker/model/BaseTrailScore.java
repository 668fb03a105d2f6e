package com.briralix.op.hiker.model;

import com.j256.ormlite.field.DatabaseField;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnore;

public class BaseTrailScore extends BaseEntity {

    private static final long serialVersionUID = 1L;

    @DatabaseField
    private Long userId;
    @DatabaseField
    private Long trailId;
    @DatabaseField
    private String shortComment;
    /**
     * Boxed, so it is null when no status is set.
     */
    @DatabaseField
    private Byte status;
    /**
     * Stays 0 until a score is set.
     */
    @DatabaseField
    private float trailScore = 0;
    @DatabaseField
    private int isAnonymous;
    /**
     * Not stored by ORMLite. It starts empty, but setCrowds can replace it with null.
     */
    protected List<TrailScoreCrowd> crowds = new ArrayList<TrailScoreCrowd>();
    /**
     * Neither stored nor serialized, and false unless set.
     */
    @JsonIgnore
    public boolean isNew = false;

    /**
     * @return the userId
     */
    public Long getUserId() {
        return userId;
    }

    /**
     * @param userId
     *            the userId to set
     */
    public void setUserId(Long userId) {
        this.userId = userId;
    }

    /**
     * @return the trailId
     */
    public Long getTrailId() {
        return trailId;
    }

    /**
     * @param trailId
     *            the trailId to set
     */
    public void setTrailId(Long trailId) {
        this.trailId = trailId;
    }

    /**
     * @return the shortComment
     */
    public String getShortComment() {
        // Returns "" instead of null, although the field itself may still hold null.
        if (shortComment == null) {
            return "";
        }
        return shortComment;
    }

    /**
     * @param shortComment
     *            the shortComment to set
     */
    public void setShortComment(String shortComment) {
        this.shortComment = shortComment;
    }

    /**
     * @return the status
     */
    public Byte getStatus() {
        return status;
    }

    /**
     * @param status
     *            the status to set
     */
    public void setStatus(Byte status) {
        this.status = status;
    }

    /**
     * @return the trailScore
     */
    public float getTrailScore() {
        return trailScore;
    }

    /**
     * @param trailScore
     *            the trailScore to set
     */
    public void setTrailScore(float trailScore) {
        this.trailScore = trailScore;
    }

    /**
     * @return the isAnonymous
     */
    public int isAnonymous() {
        return isAnonymous;
    }

    /**
     * @param isAnonymous
     *            the isAnonymous to set
     */
    public void setIsAnonymous(int isAnonymous) {
        this.isAnonymous = isAnonymous;
    }

    /**
     * set crowds
     * 
     * @see #crowds
     */
    public void setCrowds(List<TrailScoreCrowd> crowds) {
        this.crowds = crowds;
    }

    public List<TrailScoreCrowd> getCrowds() {
        return this.crowds;
    }

}
