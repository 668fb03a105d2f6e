/*
 * Maps one area statistics record from the backend onto an ActivityAreaStatistics model. copyTo
 * fills the model it is given, or a new one when given null, and returns that same instance, so
 * callers can either reuse an object or take the fresh one.
 */
package com.briralix.op.hiker.http.collector.model;

import com.briralix.op.hiker.model.ActivityAreaStatistics;

public class ActivityAreaListCollectorInfo {
    private long area_id;
    private String area_name;
    private long activity_count;

    /**
     * area_id becomes the model's id and area_name its name; nothing is checked, so a null name
     * stays null.
     */
    public ActivityAreaStatistics copyTo(ActivityAreaStatistics activityAreaStatistics) {
        if (activityAreaStatistics == null) {
            activityAreaStatistics = new ActivityAreaStatistics();
        }
        activityAreaStatistics.setId(area_id);
        activityAreaStatistics.setName(area_name);
        activityAreaStatistics.setActivityCount(activity_count);

        return activityAreaStatistics;
    }

    public long getAreaId() {
        return area_id;
    }

    public void setAreaId(long area_id) {
        this.area_id = area_id;
    }

    public String getAreaName() {
        return area_name;
    }

    public void setAreaName(String area_name) {
        this.area_name = area_name;
    }

    public long getActivityCount() {
        return activity_count;
    }

    public void setActivityCount(long activity_count) {
        this.activity_count = activity_count;
    }


    @Override
    public String toString() {
        return super.toString() + "area_id=" + area_id + ";" + "area_name=" + area_name + ";" + "activity_count=" + activity_count + ";";
    }
}
