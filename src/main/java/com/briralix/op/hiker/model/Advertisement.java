/*
 * ORMLite-mapped advertisement entity holding a title, a picture and a share picture, a target
 * chosen by objectType, and a display window. The window is written as raw seconds through the
 * long setters and read back as java.util.Date objects built fresh on each call. The setters and
 * getters are therefore not symmetric: a value read back must be turned into seconds again before
 * it is set.
 */
package com.briralix.op.hiker.model;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;
import java.util.Date;

/**
 * Advertisement. objectType "1" opens the activity objectId, "2" opens url. Times are in
 * seconds.
 */
public class Advertisement extends BaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    @DatabaseField
    private String title;

    @DatabaseField
    private String objectType;

    @DatabaseField
    private long objectId;

    @DatabaseField
    private String pictureUrl;

    @DatabaseField
    private String sharePic;

    @DatabaseField
    private String url;

    /**
     * Seconds since the epoch, exactly as the setter received them; the column stores this value
     * unconverted.
     */
    @DatabaseField
    private long startTime;

    @DatabaseField
    private long endTime;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getObjectType() {
        return objectType;
    }

    public void setObjectType(String objectType) {
        this.objectType = objectType;
    }

    public long getObjectId() {
        return objectId;
    }

    public void setObjectId(long objectId) {
        this.objectId = objectId;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public String getSharePic() {
        return sharePic;
    }

    public void setSharePic(String sharePic) {
        this.sharePic = sharePic;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    /**
     * startTime is kept in seconds, and Date expects milliseconds.
     */
    public Date getStartTime() {
        return new Date(startTime * 1000L);
    }

    /**
     * Uses the same conversion as getStartTime, so endTime 1,500,000,000 s becomes a Date at
     * 1,500,000,000,000 ms. A field left at 0 yields the epoch, not null.
     */
    public Date getEndTime() {
        return new Date(endTime * 1000L);
    }
}
