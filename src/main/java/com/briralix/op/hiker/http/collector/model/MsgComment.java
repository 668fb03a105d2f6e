package com.briralix.op.hiker.http.collector.model;

/**
 * The comment that a notice quotes.
 */
public class MsgComment {

    private long id;
    private String content;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
