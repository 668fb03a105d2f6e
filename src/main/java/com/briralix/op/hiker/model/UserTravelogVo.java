/*
 * ORMLite row for a user's own travelog, adding owner, uuid, sync state, sync time and cover size
 * columns to TravelogVo. currentSize and maxSize carry no @DatabaseField, so they are not saved
 * with the row. A row read back from the database has both at 0 until a caller sets them again.
 * isSycing reads only syncStatus.
 */
package com.briralix.op.hiker.model;

import com.briralix.op.hiker.model.vo.TravelogVo;
import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * Travelog of the user, synced from the phone by uuid. syncStatus: 0 synced, 1 stopped or partly
 * synced, 3 syncing. currentSize and maxSize are the sync progress and are not columns.
 */
public class UserTravelogVo extends TravelogVo implements Serializable {

    private static final long serialVersionUID = 1L;

    @DatabaseField
    private long userId;

    @DatabaseField
    private String uuid;

    @DatabaseField
    private int syncStatus;

    @DatabaseField
    private long syncUpdateTime;

    @DatabaseField
    private int coverWidth;

    @DatabaseField
    private int coverHeight;

    /**
     * Paired with maxSize as progress, for example 3 of 12; both start at 0, so any ratio computed
     * from them needs maxSize above 0 first.
     */
    private int currentSize;

    private int maxSize;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public int getSyncStatus() {
        return syncStatus;
    }

    public void setSyncStatus(int syncStatus) {
        this.syncStatus = syncStatus;
    }

    public long getSyncUpdateTime() {
        return syncUpdateTime;
    }

    public void setSyncUpdateTime(long syncUpdateTime) {
        this.syncUpdateTime = syncUpdateTime;
    }

    public int getCoverWidth() {
        return coverWidth;
    }

    public void setCoverWidth(int coverWidth) {
        this.coverWidth = coverWidth;
    }

    public int getCoverHeight() {
        return coverHeight;
    }

    public void setCoverHeight(int coverHeight) {
        this.coverHeight = coverHeight;
    }

    public int getCurrentSize() {
        return currentSize;
    }

    public void setCurrentSize(int currentSize) {
        this.currentSize = currentSize;
    }

    public int getMaxSize() {
        return maxSize;
    }

    public void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
    }

    /**
     * True only for status 3; statuses 0 and 1 both give false, so a stopped or partly synced
     * travelog does not count as syncing.
     */
    public boolean isSycing() {
        return syncStatus == 3;
    }
}
