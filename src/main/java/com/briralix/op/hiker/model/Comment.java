/*
 * ORMLite-mapped comment entity that can point at a trail, a photo or a travelog through three
 * nullable Long ids. It can also reply to another comment and carry an attached resource described
 * by id, type and url. The writer decides which target id is set; the class itself never checks
 * that exactly one is present.
 */
package com.briralix.op.hiker.model;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * Comment on a photo, a travelog or a trail. resourceId and resourceUrl name the picture a comment
 * carries.
 */
public class Comment extends BaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The target ids are boxed Longs, so an absent target stays null rather than 0. Callers should
     * test for null before unboxing one.
     */
    @DatabaseField
    private Long trailId;

    @DatabaseField
    private Long photoId;

    @DatabaseField
    private Long travelogId;

    @DatabaseField
    private String content;

    /**
     * Unlike the target ids, parentCommentId is a primitive long, so "no parent" can only read as
     * 0.
     */
    @DatabaseField
    private long parentCommentId;

    @DatabaseField
    private long resourceId;

    /**
     * resourceType is an int whose values are not defined in this class.
     */
    @DatabaseField
    private int resourceType;

    @DatabaseField
    private String resourceUrl;

    public Long getTrailId() {
        return trailId;
    }

    public void setTrailId(Long trailId) {
        this.trailId = trailId;
    }

    public Long getPhotoId() {
        return photoId;
    }

    public void setPhotoId(Long photoId) {
        this.photoId = photoId;
    }

    public Long getTravelogId() {
        return travelogId;
    }

    public void setTravelogId(Long travelogId) {
        this.travelogId = travelogId;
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

    public long getResourceId() {
        return resourceId;
    }

    public void setResourceId(long resourceId) {
        this.resourceId = resourceId;
    }

    public int getResourceType() {
        return resourceType;
    }

    public void setResourceType(int resourceType) {
        this.resourceType = resourceType;
    }

    public String getResourceUrl() {
        return resourceUrl;
    }

    public void setResourceUrl(String resourceUrl) {
        this.resourceUrl = resourceUrl;
    }
}
