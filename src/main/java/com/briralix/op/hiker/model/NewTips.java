/*
 * Holds one user's tip data together with counts of notices, trails and trail specials and two
 * sync timestamps. Only userId and tipData are ORMLite columns. The counts and times live only in
 * memory.
 */
package com.briralix.op.hiker.model;

import com.j256.ormlite.field.DatabaseField;

public class NewTips extends BaseEntity {

    private static final long serialVersionUID = 1L;

    @DatabaseField
    private long userId;
    
    private int noticeCount;
    
    private int trailCount;
    
    private int trailSpecialCount;
    
    /**
     * Not annotated, so neither sync time survives a database round trip, and both default to 0.
     */
    private long noticeSyncTime;
    
    private long lastSyncTime;
    
    @DatabaseField
    private String tipData;
    
    public int getTrailCount() {
		return trailCount;
	}

	public void setTrailCount(int trailCount) {
		this.trailCount = trailCount;
	}

	public int getTrailSpecialCount() {
		return trailSpecialCount;
	}

	public void setTrailSpecialCount(int trailSpecialCount) {
		this.trailSpecialCount = trailSpecialCount;
	}

	public long getLastSyncTime() {
        return lastSyncTime;
    }

    public void setLastSyncTime(long lastSyncTime) {
        this.lastSyncTime = lastSyncTime;
    }

    /**
     * Returns the serialization version constant, 1.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    public int getNoticeCount() {
        return noticeCount;
    }

    public void setNoticeCount(int noticeCount) {
        this.noticeCount = noticeCount;
    }

    public long getNoticeSyncTime() {
        return noticeSyncTime;
    }

    public void setNoticeSyncTime(long noticeSyncTime) {
        this.noticeSyncTime = noticeSyncTime;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getTipData() {
        return tipData;
    }

    public void setTipData(String tipData) {
        this.tipData = tipData;
    }

}
