/*
 * ORMLite-mapped record of an order for a joined activity. It links activity, period and trail ids
 * to a title, start time, cover, two status codes, a registration count and a cost. startTime goes
 * in as seconds through setStartTime and comes out as milliseconds through getStartTime. Passing a
 * value that was read back into the setter would therefore multiply it by 1000 a second time.
 */
package com.briralix.op.hiker.model;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * Order of an activity the user joined. id is the order id.
 */
public class OrderJoined extends BaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    @DatabaseField
    private long activityId;

    @DatabaseField
    private long periodId;

    @DatabaseField
    private long trailId;

    @DatabaseField
    private String title;

    /**
     * Holds seconds exactly as the setter received them; no getter returns this raw value.
     */
    @DatabaseField
    private long startTime;

    @DatabaseField
    private String cover;

    /**
     * activityStatus and regStatus are int codes whose values are not defined here. regStatusDesc
     * is a separate text column stored next to them.
     */
    @DatabaseField
    private int activityStatus;

    @DatabaseField
    private int regStatus;

    @DatabaseField
    private String regStatusDesc;

    /**
     * regNumber and cost are ints stored as received; this class does not state the unit of cost.
     */
    @DatabaseField
    private int regNumber;

    @DatabaseField
    private int cost;

    public long getActivityId() {
        return activityId;
    }

    public void setActivityId(long activityId) {
        this.activityId = activityId;
    }

    public long getPeriodId() {
        return periodId;
    }

    public void setPeriodId(long periodId) {
        this.periodId = periodId;
    }

    public long getTrailId() {
        return trailId;
    }

    public void setTrailId(long trailId) {
        this.trailId = trailId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public int getActivityStatus() {
        return activityStatus;
    }

    public void setActivityStatus(int activityStatus) {
        this.activityStatus = activityStatus;
    }

    public int getRegStatus() {
        return regStatus;
    }

    public void setRegStatus(int regStatus) {
        this.regStatus = regStatus;
    }

    public String getRegStatusDesc() {
        return regStatusDesc;
    }

    public void setRegStatusDesc(String regStatusDesc) {
        this.regStatusDesc = regStatusDesc;
    }

    public int getRegNumber() {
        return regNumber;
    }

    public void setRegNumber(int regNumber) {
        this.regNumber = regNumber;
    }

    public int getCost() {
        return cost;
    }

    public void setCost(int cost) {
        this.cost = cost;
    }

    /**
     * startTime is kept in seconds; this returns milliseconds.
     */
    public long getStartTime() {
        // For example, a stored 1,600,000,000 returns 1,600,000,000,000, ready for new Date(long).
        // A stored 0 returns 0, which is the epoch.
        return startTime * 1000L;
    }
}
