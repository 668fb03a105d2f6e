package com.briralix.op.hiker.model;

import com.briralix.op.hiker.model.base.BasePhoto;
import com.briralix.op.hiker.util.Constants;
import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * Photo the user favoured. Rows are found by userId plus photoId. A new instance starts with the
 * synced status.
 */
public class CommendPhoto extends BasePhoto implements Serializable {

    private static final long serialVersionUID = 1L;

    @DatabaseField
    private long photoId;

    @DatabaseField
    private long userId;

    @DatabaseField
    private Byte status = Constants.DB_ITEM_STATUS_SYNCED;

    public long getPhotoId() {
        return photoId;
    }

    public void setPhotoId(long photoId) {
        this.photoId = photoId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public Byte getStatus() {
        return status;
    }

    public void setStatus(Byte status) {
        this.status = status;
    }
}
