/*
 * Carries one travel log as decoded from a response, with its posts and comments held as nested
 * lists of other collector types. It is a plain holder: the accessors read and write fields
 * directly. The only exception is is_favorite, which is kept as an int and exposed as a boolean.
 * toString gives a semicolon-separated dump of most fields, followed by each post's own text.
 */
package com.briralix.op.hiker.http.collector.model;

import com.briralix.op.hiker.http.HttpSerializer;

import java.util.List;

public class TrailLogCollectorInfo {

    private long id;

    private UserInfo created_by;

    private long created_date;

    private long last_modified_date;

    private String name;

    private long trail_id;

    private String cover;

    private int photo_number;

    /**
     * Start and end dates stay as strings here, unlike the long created and modified dates.
     */
    private String start_date;

    private String end_date;

    private String destination;

    private int fav_count;

    private int total_days;

    private String uuid;

    private int comment_count;

    private int added_post_count;

    private int is_favorite;

    /**
     * Exposed as a raw int through getIs_like/setIs_like, with no boolean conversion, unlike
     * is_favorite.
     */
    private int is_like;

    private String source;

    private String source_link;

    /**
     * Tells HttpSerializer to build PostLiveCollectorInfo objects for the elements of this list;
     * comments below uses CommentInfo in the same way.
     */
    @HttpSerializer.JSONSerializeAnnotation(actualClass = PostLiveCollectorInfo.class)
    private List<PostLiveCollectorInfo> posts;

    @HttpSerializer.JSONSerializeAnnotation(actualClass = CommentInfo.class)
    private List<CommentInfo> comments;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public UserInfo getCreatedBy() {
        return created_by;
    }

    public void setCreatedBy(UserInfo createdBy) {
        this.created_by = createdBy;
    }

    public long getCreatedDate() {
        return created_date;
    }

    public void setCreatedDate(long createdDate) {
        this.created_date = createdDate;
    }

    public long getLastModifiedDate() {
        return last_modified_date;
    }

    public void setLastModifiedDate(long lastModifiedDate) {
        this.last_modified_date = lastModifiedDate;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getTrailId() {
        return trail_id;
    }

    public void setTrailId(long trailId) {
        this.trail_id = trailId;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public int getPhotoNumber() {
        return photo_number;
    }

    public void setPhotoNumber(int photoNumber) {
        this.photo_number = photoNumber;
    }

    public String getStartDate() {
        return start_date;
    }

    public void setStartDate(String startDate) {
        this.start_date = startDate;
    }

    public String getEndDate() {
        return end_date;
    }

    public void setEndDate(String endDate) {
        this.end_date = endDate;
    }

    public String getDestination() {
        return destination;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public int getFavCount() {
        return fav_count;
    }

    public void setFavCount(int favCount) {
        this.fav_count = favCount;
    }

    public int getTotalDays() {
        return total_days;
    }

    public void setTotalDays(int totalDays) {
        this.total_days = totalDays;
    }

    /**
     * Returns the list field itself, so changes made through it show up in this object.
     */
    public List<PostLiveCollectorInfo> getPosts() {
        return posts;
    }

    public void setPosts(List<PostLiveCollectorInfo> posts) {
        this.posts = posts;
    }

    public int getCommentCount() {
        return comment_count;
    }

    public void setCommentCount(int commentCount) {
        this.comment_count = commentCount;
    }

    /**
     * Only 1 reads as true; 0, 2 or -1 all read as false.
     */
    public boolean isFavorite() {
        return is_favorite == 1;
    }

    /**
     * Stores 1 for true and 0 for false. A value such as 2 from a response reads as false and
     * becomes 0 if written back through this setter.
     */
    public void setIsFavorite(boolean isFavorite) {
        this.is_favorite = isFavorite ? 1 : 0;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    /**
     * The class declares no superclass, so super.toString() gives Object's class-name-and-hash
     * text. comment_count, is_favorite, is_like, source, source_link and comments are not printed.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(super.toString());
        sb.append("id=");
        sb.append(id);
        sb.append(";");
        sb.append("created_by=");
        sb.append(created_by);
        sb.append(";");
        sb.append("created_date=");
        sb.append(created_date);
        sb.append(";");
        sb.append("last_modified_date=");
        sb.append(last_modified_date);
        sb.append(";");
        sb.append("name=");
        sb.append(name);
        sb.append(";");
        sb.append("trail_id=");
        sb.append(trail_id);
        sb.append(";");
        sb.append("cover=");
        sb.append(cover);
        sb.append(";");
        sb.append("photo_number=");
        sb.append(photo_number);
        sb.append(";");
        sb.append("start_date=");
        sb.append(start_date);
        sb.append(";");
        sb.append("end_date=");
        sb.append(end_date);
        sb.append(";");
        sb.append("destination=");
        sb.append(destination);
        sb.append(";");
        sb.append("fav_count=");
        sb.append(fav_count);
        sb.append(";");
        sb.append("total_days=");
        sb.append(total_days);
        sb.append(";");
        sb.append("added_post_count=");
        sb.append(added_post_count);
        sb.append(";");
        sb.append("uuid=");
        sb.append(uuid);
        sb.append(";");
        // Posts follow straight after the fields, with no separator between them. A null list adds
        // nothing, and a null element would throw when toString is called on it.
        if (posts != null) {
            for (PostLiveCollectorInfo post : posts) {
                sb.append(post.toString());
            }
        }
        return sb.toString();
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    /**
     * source_link and the fields after it use underscore-named accessors, unlike the camelCase
     * ones above.
     */
    public String getSource_link() {
        return source_link;
    }

    public void setSource_link(String source_link) {
        this.source_link = source_link;
    }

    public int getIs_like() {
        return is_like;
    }

    public void setIs_like(int is_like) {
        this.is_like = is_like;
    }

    public List<CommentInfo> getComments() {
        return comments;
    }

    public void setComments(List<CommentInfo> comments) {
        this.comments = comments;
    }

    public int getAdded_post_count() {
        return added_post_count;
    }

    public void setAdded_post_count(int added_post_count) {
        this.added_post_count = added_post_count;
    }

}
