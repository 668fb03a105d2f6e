package com.briralix.op.hiker.http.collector.model;

/**
 * A push message: its title and text, its sender and its action.
 */
public class NotifactionListCollectorInfo {

    private long id;
    private String title;
    private String content;
    private long user_id;
    private NotifactionListActionInfo detail;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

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

    public long getUser_id() {
        return user_id;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    public NotifactionListActionInfo getDetail() {
        return detail;
    }

    public void setDetail(NotifactionListActionInfo detail) {
        this.detail = detail;
    }
}
