/*
 * ORMLite-mapped trait row adding a name, an icon url and an offered flag to BaseEntity, each a
 * column with accessors.
 */
package com.briralix.op.hiker.model;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * Trait of a trail, shown as an icon from url. isEnable marks the traits offered.
 */
public class TrailTrait extends BaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    @DatabaseField
    private String name;

    @DatabaseField
    private String url;

    /**
     * Starts false, so a trait is not offered until setEnable(true); the accessors are isEnable()
     * and setEnable().
     */
    @DatabaseField
    private boolean isEnable;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isEnable() {
        return isEnable;
    }

    public void setEnable(boolean enable) {
        this.isEnable = enable;
    }
}
