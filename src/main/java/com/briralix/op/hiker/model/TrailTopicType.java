/*
 * ORMLite-mapped topic type adding name, picture url and a new flag to BaseEntity, each a plain
 * column with accessors.
 */
package com.briralix.op.hiker.model;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * Type of trail topic, shown with its picture url.
 */
public class TrailTopicType extends BaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    @DatabaseField
    private String name;

    @DatabaseField
    private String url;

    /**
     * Starts false, so a type is not marked new until setIsNew(true) is called; the getter is
     * isNew().
     */
    @DatabaseField
    private boolean isNew;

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

    public boolean isNew() {
        return isNew;
    }

    public void setIsNew(boolean isNew) {
        this.isNew = isNew;
    }
}
