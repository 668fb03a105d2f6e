/*
 * ORMLite-mapped activity type entity extending BaseEntity whose only own column is title, read
 * and written through a plain getter and setter.
 */
package com.briralix.op.hiker.model;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * Type of an activity.
 */
public class ActivityType extends BaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    @DatabaseField
    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
