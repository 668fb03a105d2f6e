/*
 * ORMLite-mapped photo of a post, extending BasePhoto with a postId link, a favored flag,
 * coordinates and an address. The PostLiveVo back-reference exists only in memory.
 */
package com.briralix.op.hiker.model;

import com.briralix.op.hiker.model.base.BasePhoto;
import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * Photo of a post. post is not a column; it is set by the collectors only.
 */
public class PostPhoto extends BasePhoto implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * postId is the only stored link to the post. ORMLite does not fill the post field from it
     * when a row loads, so getPost returns null unless post is set.
     */
    @DatabaseField
    private long postId;

    @DatabaseField
    private boolean favored;

    /**
     * lat and lng are primitive doubles that read as 0.0 when never set.
     */
    @DatabaseField
    private double lat;

    @DatabaseField
    private double lng;

    @DatabaseField
    private String address;

    private PostLiveVo post;

    public long getPostId() {
        return postId;
    }

    public void setPostId(long postId) {
        this.postId = postId;
    }

    public boolean isFavored() {
        return favored;
    }

    public void setFavored(boolean favored) {
        this.favored = favored;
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

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public PostLiveVo getPost() {
        return post;
    }

    public void setPost(PostLiveVo post) {
        this.post = post;
    }
}
