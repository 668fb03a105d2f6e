/*
 * Shared ORMLite columns for the forum post types: title and content, the linked trail's id and
 * title, the author id, a category, counts, a favourite flag and two sort keys. Subclasses inherit
 * every column and accessor, so each post table carries these fields. Only catId is a boxed Long;
 * the other numbers are primitives that read 0 when unset.
 */
package com.briralix.op.hiker.model.base;

import com.briralix.op.hiker.model.BaseEntity;
import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * Base of the BBS post models. isFavorite, favCount, commentCount, orderBy and orderDate are the
 * columns the DAOs update and sort by. orderDate is in seconds.
 */
public class BaseBBS extends BaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    @DatabaseField
    private String title;

    @DatabaseField
    private String content;

    @DatabaseField
    private long trailId;

    @DatabaseField
    private String trailTitle;

    @DatabaseField
    private long userId;

    /**
     * Boxed, so a post with no category can be saved with a null column rather than 0.
     */
    @DatabaseField
    private Long catId;

    @DatabaseField
    private int commentCount;

    @DatabaseField
    private int favCount;

    /**
     * Defaults to false, meaning not favourited; the accessors are isFavorite() and setFavorite().
     */
    @DatabaseField
    private boolean isFavorite;

    /**
     * An int sort key kept beside orderDate; this class sets no rule for how the two are combined.
     */
    @DatabaseField
    private int orderBy;

    /**
     * Seconds, so a millisecond value must be divided by 1000 first: 90,000 ms is stored as 90.
     */
    @DatabaseField
    private long orderDate;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getTrailId() {
        return trailId;
    }

    public void setTrailId(long trailId) {
        this.trailId = trailId;
    }

    public String getTrailTitle() {
        return trailTitle;
    }

    public void setTrailTitle(String trailTitle) {
        this.trailTitle = trailTitle;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public Long getCatId() {
        return catId;
    }

    public void setCatId(Long catId) {
        this.catId = catId;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getFavCount() {
        return favCount;
    }

    public void setFavCount(int favCount) {
        this.favCount = favCount;
    }

    public boolean isFavorite() {
        return isFavorite;
    }

    public void setFavorite(boolean favorite) {
        this.isFavorite = favorite;
    }

    public int getOrderBy() {
        return orderBy;
    }

    public void setOrderBy(int orderBy) {
        this.orderBy = orderBy;
    }

    public long getOrderDate() {
        return orderDate;
    }

    public void setOrderDate(long orderDate) {
        this.orderDate = orderDate;
    }
}
