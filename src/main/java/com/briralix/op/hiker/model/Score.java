/*
 * Carries a rating tied to an activity: trail, activity, captain and visited ids, an activity
 * score and a captain score, and two comment strings, all through plain getters and setters. It
 * satisfies ActivityComponent by returning its activityId. No field has an OrmLite annotation, and
 * no setter checks score ranges or id validity.
 */
package com.briralix.op.hiker.model;

public class Score extends BaseEntity implements ActivityComponent {

    private static final long serialVersionUID = 8943146221796232471L;

    private Long trailId;

    private Long activityId;

    private Long captainId;

    /**
     * The two scores are primitive ints that default to 0, so an unset score reads 0 and cannot be
     * told apart from a real zero. The id fields are boxed Longs and read null when unset.
     */
    private int activityScore;

    private int captainScore;

    private String shortComment;

    private Long visitedId;

    private String captainComment;

    public Long getTrailId() {
        return trailId;
    }

    public void setTrailId(Long trailId) {
        this.trailId = trailId;
    }

    @Override
    public Long getActivityId() {
        return activityId;
    }

    public void setActivityId(Long activityId) {
        this.activityId = activityId;
    }

    public Long getCaptainId() {
        return captainId;
    }

    public void setCaptainId(Long captainId) {
        this.captainId = captainId;
    }

    public int getActivityScore() {
        return activityScore;
    }

    public void setActivityScore(int activityScore) {
        this.activityScore = activityScore;
    }

    public int getCaptainScore() {
        return captainScore;
    }

    public void setCaptainScore(int captainScore) {
        this.captainScore = captainScore;
    }

    public String getShortComment() {
        return shortComment;
    }

    public void setShortComment(String shortComment) {
        this.shortComment = shortComment;
    }

    public Long getVisitedId() {
        return visitedId;
    }

    public void setVisitedId(Long visitedId) {
        this.visitedId = visitedId;
    }

    public String getCaptainComment() {
        return captainComment;
    }

    public void setCaptainComment(String captainComment) {
        this.captainComment = captainComment;
    }
}
