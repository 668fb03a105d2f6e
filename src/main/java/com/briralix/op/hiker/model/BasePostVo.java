/*
 * ORMLite-mapped base for post models. Text, counters, a like flag, place name, address,
 * coordinates and a uuid are columns that subclasses inherit. The photo and comment lists live
 * only in memory and stay null until someone sets them after a load.
 */
package com.briralix.op.hiker.model;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;
import java.util.List;

/**
 * Base of the post models. day is in seconds. photos and comments are not columns; the DAOs load
 * them from their own tables.
 */
public class BasePostVo extends BaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * This is a boxed Long, unlike the primitive counters, so a post with no day holds null.
     * Unboxing it into a long without a check throws NullPointerException.
     */
    @DatabaseField
    private Long day;

    @DatabaseField
    private String description;

    /**
     * favCount and commentCount are stored values. Neither is recomputed from the photos or
     * comments lists, so commentCount can differ from comments.size().
     */
    @DatabaseField
    private int favCount;

    @DatabaseField
    private int commentCount;

    /**
     * The field is named isLike, but its accessors are isLike() and setLike(), which follow the
     * bean pattern for a boolean property named like. ORMLite takes the column name from the field
     * name.
     */
    @DatabaseField
    private boolean isLike;

    @DatabaseField
    private String location;

    @DatabaseField
    private String address;

    /**
     * lat and lng are primitive doubles, so a post without coordinates reads as 0.0, 0.0 rather
     * than null.
     */
    @DatabaseField
    private double lat;

    @DatabaseField
    private double lng;

    /**
     * A plain string column; nothing in this class generates the uuid.
     */
    @DatabaseField
    private String uuid;

    private List<PostPhoto> photos;

    private List<PostComment> comments;

    public Long getDay() {
        return day;
    }

    public void setDay(Long day) {
        this.day = day;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getFavCount() {
        return favCount;
    }

    public void setFavCount(int favCount) {
        this.favCount = favCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public boolean isLike() {
        return isLike;
    }

    public void setLike(boolean like) {
        this.isLike = like;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public List<PostPhoto> getPhotos() {
        return photos;
    }

    public void setPhotos(List<PostPhoto> photos) {
        this.photos = photos;
    }

    public List<PostComment> getComments() {
        return comments;
    }

    public void setComments(List<PostComment> comments) {
        this.comments = comments;
    }
}
