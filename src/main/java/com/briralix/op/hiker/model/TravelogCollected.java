/*
 * ORMLite row marking that a user collected a travelog: the TravelogVo columns plus userId,
 * travelogId and a status byte.
 */
package com.briralix.op.hiker.model;

import com.briralix.op.hiker.model.vo.TravelogVo;
import com.briralix.op.hiker.util.Constants;
import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * Travelog the user collected. Rows are found by userId plus travelogId. A new instance starts
 * with the synced status.
 */
public class TravelogCollected extends TravelogVo implements Serializable {

    private static final long serialVersionUID = 1L;

    @DatabaseField
    private long userId;

    @DatabaseField
    private long travelogId;

    /**
     * A boxed Byte, so setStatus also accepts null; a new instance starts at
     * DB_ITEM_STATUS_SYNCED, and a caller records any other state with setStatus before saving.
     */
    @DatabaseField
    private Byte status = Constants.DB_ITEM_STATUS_SYNCED;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getTravelogId() {
        return travelogId;
    }

    public void setTravelogId(long travelogId) {
        this.travelogId = travelogId;
    }

    public Byte getStatus() {
        return status;
    }

    public void setStatus(Byte status) {
        this.status = status;
    }
}
