/*
 * Holds a photo record persisted by ORMLite. It links by id to a trail, a travelog and an
 * activity, and carries the picture URL, description, size, order and counters. The travelog
 * object in log is held only in memory. copyTo projects the photo onto a PostCommentPhotoModel,
 * copying only the fields that model takes from here.
 */
package com.briralix.op.hiker.model.base;

import com.briralix.op.hiker.model.BaseEntity;
import com.briralix.op.hiker.model.vo.TravelogVo;
import com.briralix.op.hiker.ui.post.model.PostCommentPhotoModel;
import com.j256.ormlite.field.DatabaseField;

public class BasePhoto extends BaseEntity {

    private static final long serialVersionUID = 1L;

    @DatabaseField
    private long trailId;

    @DatabaseField
    private long travelogId;

    @DatabaseField
    private Integer commentsNum;

    @DatabaseField
    private int favorCount;

    @DatabaseField
    private String picture;

    @DatabaseField
    private String description;

    /**
     * Boxed and with no default, so getSequence can return null.
     */
    @DatabaseField
    private Integer sequence;

    @DatabaseField
    private int width;

    @DatabaseField
    private int height;
    
    private TravelogVo log;
    
    @DatabaseField
    private long activityId;
    

    public long getTrailId() {
        return trailId;
    }

    /**
     * Takes a boxed Long but stores a primitive, so passing null throws NullPointerException on
     * unboxing. setTravelogId behaves the same way.
     */
    public void setTrailId(Long trailId) {
        this.trailId = trailId;
    }

    public long getTravelogId() {
        return travelogId;
    }

    public void setTravelogId(Long travelogId) {
        this.travelogId = travelogId;
    }

    public Integer getCommentsNum() {
        // A null count, such as from an empty column, reads as 0, but the stored field stays null.
        return commentsNum == null ? 0 : commentsNum;
    }

    public void setCommentsNum(Integer commentsNum) {
        this.commentsNum = commentsNum;
    }

    public int getFavorCount() {
        return favorCount;
    }

    public void setFavorCount(int favorCount) {
        this.favorCount = favorCount;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Integer getSequence() {
        return sequence;
    }

    public void setSequence(Integer sequence) {
        this.sequence = sequence;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
    
    public TravelogVo getLog() {
        return log;
    }

    public void setLog(TravelogVo log) {
        this.log = log;
    }
    
    public long getActivityId() {
        return activityId;
    }

    public void setActivityId(long activityId) {
        this.activityId = activityId;
    }

    public PostCommentPhotoModel copyTo(PostCommentPhotoModel photoModel){
		// When no target is given a new model is created; otherwise the caller's instance is
		// filled in and returned.
		if (photoModel==null) {
			photoModel = new PostCommentPhotoModel();
		}

		// Only the URL, id, width and height are copied; any other fields of a passed-in model
		// keep their values.
		photoModel.setPhotoUrl(getPicture());
		photoModel.setPhotoId(getId());
		photoModel.setWidth(getWidth());
		photoModel.setHeight(getHeight());
		return photoModel;
	}
}
