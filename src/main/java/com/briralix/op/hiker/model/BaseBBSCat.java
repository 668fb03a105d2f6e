package com.briralix.op.hiker.model;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * Category of a BBS post. bbsId is the post it belongs to.
 */
public class BaseBBSCat extends BaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    @DatabaseField
    private long bbsId;

    @DatabaseField
    private String title;

    public long getBbsId() {
        return bbsId;
    }

    public void setBbsId(long bbsId) {
        this.bbsId = bbsId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
