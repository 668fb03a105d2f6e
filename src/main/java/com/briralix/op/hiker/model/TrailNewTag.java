/*
 * ORMLite-mapped tag row adding crowdsId, name, description and type columns to BaseEntity; each
 * is a plain column read and written through its getter and setter with no checks.
 */
package com.briralix.op.hiker.model;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * Tag offered on the trail search page. crowdsId is the server id of the tag.
 */
public class TrailNewTag extends BaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * A primitive long, so it defaults to 0 until set, and an unset tag cannot be told from one
     * whose id is 0.
     */
    @DatabaseField
    private long crowdsId;

    @DatabaseField
    private String name;

    @DatabaseField
    private String description;

    @DatabaseField
    private int type;

    public long getCrowdsId() {
        return crowdsId;
    }

    public void setCrowdsId(long crowdsId) {
        this.crowdsId = crowdsId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
