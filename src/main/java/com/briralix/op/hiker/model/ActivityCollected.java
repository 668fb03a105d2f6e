package com.briralix.op.hiker.model;

import com.briralix.op.hiker.model.base.BaseActivity;
import com.briralix.op.hiker.util.Constants;
import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * An activity the user collected. The activity id is kept in its own column, activityId, and rows
 * are found by userId plus activityId. A new instance starts with the synced status.
 */
public class ActivityCollected extends BaseActivity implements Serializable {

    private static final long serialVersionUID = 1L;

    @DatabaseField
    private long activityId;

    @DatabaseField
    private long userId;

    @DatabaseField
    private Byte status = Constants.DB_ITEM_STATUS_SYNCED;

    public long getActivityId() {
        return activityId;
    }

    public void setActivityId(long activityId) {
        this.activityId = activityId;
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
