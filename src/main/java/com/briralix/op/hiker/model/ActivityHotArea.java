/*
 * ORMLite entity holding a hot area's name and its display sequence.
 */
package com.briralix.op.hiker.model;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * Hot area shown on the activity search page.
 */
public class ActivityHotArea extends BaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    @DatabaseField
    private String name;

    /**
     * This is an Integer rather than an int, so a row without a sequence reads back as null, and
     * any ordering by it must handle that.
     */
    @DatabaseField
    private Integer sequence;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getSequence() {
        return sequence;
    }

    public void setSequence(Integer sequence) {
        this.sequence = sequence;
    }
}
