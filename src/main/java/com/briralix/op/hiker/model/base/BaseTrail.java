/*
 * Holds the shared fields of a trail record that ORMLite persists: name and owner id, descriptive
 * text, a score with its count, usage counters and two flags. visited is the only instance field
 * held only in memory; every other instance field is stored. The getters and setters only read and
 * write fields, with no checks and no derived values.
 */
package com.briralix.op.hiker.model.base;

import com.briralix.op.hiker.model.BaseEntity;
import com.j256.ormlite.field.DatabaseField;

import org.codehaus.jackson.annotate.JsonIgnore;

public class BaseTrail extends BaseEntity {

    private static final long serialVersionUID = 1L;

    @DatabaseField
    private String name;

    /**
     * Boxed, so an unset owner reads as null rather than 0.
     */
    @DatabaseField
    private Long userId;

    /**
     * Still stored by ORMLite, but marked for Jackson's JSON mapping to ignore.
     */
    @DatabaseField
    @JsonIgnore
    private String cover;

    @DatabaseField
    private String destination;

    /**
     * Starts at 0, so an unrated trail reports a score of 0. scoreCount is kept separately, and
     * nothing here ties the two together.
     */
    @DatabaseField
    private float trailScore = 0;

    /**
     * Boxed and with no default, so getSequence can return null, and callers that unbox it must
     * handle that.
     */
    @DatabaseField
    private Integer sequence;

    @DatabaseField
    private int logsCount;

    @DatabaseField
    private int activityCount;

    @DatabaseField
    private int scoreCount;

    @DatabaseField
    private boolean isNew;

    @DatabaseField
    private boolean isHot;

    @DatabaseField
    private String detail;
    @DatabaseField
    private int willing = 0;

    private int visited = 0;

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getDestination() {
        return destination;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public float getTrailScore() {
        return trailScore;
    }

    public void setTrailScore(float score) {
        this.trailScore = score;
    }

    public Integer getSequence() {
        return sequence;
    }

    public void setSequence(Integer sequence) {
        this.sequence = sequence;
    }

    public int getLogsCount() {
        return logsCount;
    }

    public void setLogsCount(int logsCount) {
        this.logsCount = logsCount;
    }

    public int getActivityCount() {
        return activityCount;
    }

    public void setActivityCount(int activityCount) {
        this.activityCount = activityCount;
    }

    public int getScoreCount() {
        return scoreCount;
    }

    public void setScoreCount(int scoreCount) {
        this.scoreCount = scoreCount;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setIsNew(boolean isNew) {
        this.isNew = isNew;
    }

    public boolean isHot() {
        return isHot;
    }

    public void setIsHot(boolean isHot) {
        this.isHot = isHot;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public int getVisited() {
        return visited;
    }

    public void setVisited(int visited) {
        this.visited = visited;
    }

    public void setWilling(int willing) {
        this.willing = willing;
    }

    public int getWilling() {
        return this.willing;
    }

}
