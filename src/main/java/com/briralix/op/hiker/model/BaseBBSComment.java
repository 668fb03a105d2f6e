/*
 * ORMLite-mapped BBS comment in which bbsId links the comment to its post, content holds the text,
 * and parentCommentId names the comment being replied to.
 */
package com.briralix.op.hiker.model;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * Comment on a BBS post. bbsId is the post it belongs to.
 */
public class BaseBBSComment extends BaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    @DatabaseField
    private long bbsId;

    @DatabaseField
    private String content;

    /**
     * This is a primitive long, so a comment with no parent reads as 0 rather than null.
     */
    @DatabaseField
    private long parentCommentId;

    public long getBbsId() {
        return bbsId;
    }

    public void setBbsId(long bbsId) {
        this.bbsId = bbsId;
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
