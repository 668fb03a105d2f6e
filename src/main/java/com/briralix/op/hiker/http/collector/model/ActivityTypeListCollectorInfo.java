/*
 * Carries an activity type name from a collector response and copies it into an
 * ActivityTypeStatistics, creating one when null is passed; toString prefixes Object's default
 * class-and-hash text.
 */
package com.briralix.op.hiker.http.collector.model;

import com.briralix.op.hiker.model.ActivityTypeStatistics;

public class ActivityTypeListCollectorInfo {

    private String name;

    public ActivityTypeStatistics copyTo(ActivityTypeStatistics appTypes) {
        if (appTypes == null) {
            appTypes = new ActivityTypeStatistics();
        }
        appTypes.setName(name);
        return appTypes;
    }

    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(super.toString()).append("name=").append(name).append(";");
        return builder.toString();
    }

}
