/*
 * ORMLite-mapped hot-area row that adds one name column to BaseEntity, with a getter and setter,
 * and is Serializable.
 */
package com.briralix.op.hiker.model;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * Hot area offered on the trail search page.
 */
public class TrailHotArea extends BaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    @DatabaseField
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
