package com.briralix.op.hiker.model;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * Base of the area and type statistics on the activity search page: a name and a display order.
 */
public class ActivityStatistic extends BaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    @DatabaseField
    private String name;

    @DatabaseField
    private int sequence;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }
}
