package com.briralix.op.hiker.http.collector.model;

import com.briralix.op.hiker.model.ActivityType;

/**
 * A type of an activity, as the activity detail lists them.
 */
public class ActivityTypeCollectorInfo {

    private long id;
    private String title;

    /**
     * Takes the values of type; a null type leaves this object unchanged.
     */
    public void copyFrom(ActivityType type) {
        if (type != null) {
            id = type.getId() == null ? 0 : type.getId();
            title = type.getTitle();
        }
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
