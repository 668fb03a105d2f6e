package com.briralix.op.hiker.http.collector.model;

import java.io.Serializable;

/**
 * The data of a push message: what it opens, and its texts.
 */
public class NotifactionListActionDataInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private int type;
    private long user_id;
    private long activity_id;
    private long trail_id;
    private long logs_id;
    private long picture_id;
    private long advertisement_id;
    private long special_id;
    private long post_id;
    private String title;
    private String n_title;
    private String body;
    private String url;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getUser_id() {
        return user_id;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    public long getActivity_id() {
        return activity_id;
    }

    public void setActivity_id(long activity_id) {
        this.activity_id = activity_id;
    }

    public long getTrail_id() {
        return trail_id;
    }

    public void setTrail_id(long trail_id) {
        this.trail_id = trail_id;
    }

    public long getLogs_id() {
        return logs_id;
    }

    public void setLogs_id(long logs_id) {
        this.logs_id = logs_id;
    }

    public long getPicture_id() {
        return picture_id;
    }

    public void setPicture_id(long picture_id) {
        this.picture_id = picture_id;
    }

    public long getAdvertisement_id() {
        return advertisement_id;
    }

    public void setAdvertisement_id(long advertisement_id) {
        this.advertisement_id = advertisement_id;
    }

    public long getSpecial_id() {
        return special_id;
    }

    public void setSpecial_id(long special_id) {
        this.special_id = special_id;
    }

    public long getPost_id() {
        return post_id;
    }

    public void setPost_id(long post_id) {
        this.post_id = post_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getN_title() {
        return n_title;
    }

    public void setN_title(String n_title) {
        this.n_title = n_title;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
