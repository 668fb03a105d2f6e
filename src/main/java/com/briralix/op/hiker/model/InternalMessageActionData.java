/*
 * Holds the targets that an internal message action can point at: ids for an activity, trail, logs
 * entry, picture, advertisement, special, post and order, plus a title and a url. Every field is
 * an ORMLite column, and _id is the generated key. The long ids default to 0 when unset, and
 * nothing here marks which one applies.
 */
package com.briralix.op.hiker.model;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

public class InternalMessageActionData implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Boxed, so it stays null until ORMLite assigns the generated key when the row is created.
     */
    @DatabaseField(generatedId = true)
    private Long _id;
    @DatabaseField
    private long activityId;
    @DatabaseField
    private long trailId;
    @DatabaseField
    private long logsId;
    @DatabaseField
    private long pictureId;
    @DatabaseField
    private String title;
    /**
     * title and url are the only text columns and may be null.
     */
    @DatabaseField
    private String url;
    @DatabaseField
    private long advertisementId;

	@DatabaseField
	private long specialId;
	
	@DatabaseField
	private long postId;
	
	@DatabaseField
	private long orderId;
	
	/**
	 * A plain column, separate from the generated _id key, and written only through setId.
	 */
	@DatabaseField
	private long id;
	
	public Long get_id() {
        return _id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    public long getActivityId() {
        return activityId;
    }

    public void setActivityId(long activityId) {
        this.activityId = activityId;
    }

    public long getTrailId() {
        return trailId;
    }

    public void setTrailId(long trailId) {
        this.trailId = trailId;
    }

    public long getLogsId() {
        return logsId;
    }

    public void setLogsId(long logsId) {
        this.logsId = logsId;
    }

    public long getPictureId() {
        return pictureId;
    }

    public void setPictureId(long pictureId) {
        this.pictureId = pictureId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

	public long getAdvertisementId() {
		return advertisementId;
	}

	public void setAdvertisementId(long advertisementId) {
		this.advertisementId = advertisementId;
	}

	public long getSpecialId() {
		return specialId;
	}

	public void setSpecialId(long specialId) {
		this.specialId = specialId;
	}

	public long getPostId() {
		return postId;
	}

	public void setPostId(long postId) {
		this.postId = postId;
	}

	public long getOrderId() {
		return orderId;
	}

	public void setOrderId(long orderId) {
		this.orderId = orderId;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

}
