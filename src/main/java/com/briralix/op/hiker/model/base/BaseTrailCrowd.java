/*
 * ORMLite base for crowd rows, adding a name, a description and an offered flag to BaseEntity;
 * TrailDetailCrowd extends it with a count.
 */
package com.briralix.op.hiker.model.base;

import com.briralix.op.hiker.model.BaseEntity;
import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * Crowd a trail suits. isEnabel marks the crowds offered.
 */
public class BaseTrailCrowd extends BaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    @DatabaseField
    private String name;

    @DatabaseField
    private String description;

    /**
     * Defaults to false, so a new crowd is not offered until setEnabel(true); isEnabel is also the
     * column name, as ORMLite names columns after fields by default.
     */
    @DatabaseField
    private boolean isEnabel;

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

    public boolean isEnabel() {
        return isEnabel;
    }

    public void setEnabel(boolean enabel) {
        this.isEnabel = enabel;
    }
}
