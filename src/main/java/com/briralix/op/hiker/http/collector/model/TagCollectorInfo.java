package com.briralix.op.hiker.http.collector.model;

import com.briralix.op.hiker.model.ActivityTag;

/**
 * A search tag.
 */
public class TagCollectorInfo {

    private long id;
    private String name;
    private String description;
    private int type;

    public void copyToActivityTag(ActivityTag tag) {
        tag.setId(id);
        tag.setName(name);
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public int getType() {
        return type;
    }
}
