/*
 * ORMLite entity for one comment: the activity it belongs to, its text and its parent comment's
 * id, plus what BaseEntity adds.
 */
package com.briralix.op.hiker.model;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * Comment on an activity.
 */
public class ActivityComment extends BaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    @DatabaseField
    private long activityId;

    @DatabaseField
    private String content;

    /**
     * This is a primitive long, so a comment stored without a parent reads back as 0, never null.
     */
    @DatabaseField
    private long parentCommentId;

    public long getActivityId() {
        return activityId;
    }

    public void setActivityId(long activityId) {
        this.activityId = activityId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getParentCommentId() {
        return parentCommentId;
    }

    public void setParentCommentId(long parentCommentId) {
        this.parentCommentId = parentCommentId;
    }
}
