/*
 * Holds an area entry from a collector response (its id, name and trail count) and copies them
 * into an AreaStatistics. The accessors use camel-case names over the snake-case fields.
 */
package com.briralix.op.hiker.http.collector.model;

import com.briralix.op.hiker.model.AreaStatistics;

public class AreaListCollectorInfo {

    private long area_id;
    private String area_name;
    private long trail_count;

    /**
     * Maps area_id to the target's id. A null argument yields a new AreaStatistics, and the filled
     * object is returned either way.
     */
    public AreaStatistics copyTo(AreaStatistics areas) {
        if (areas == null) {
            areas = new AreaStatistics();
        }
        areas.setId(area_id);
        areas.setAreaName(area_name);
        areas.setTrailCount(trail_count);
        return areas;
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

    public long getTrailCount() {
        return trail_count;
    }

    public void setTrailCount(long trail_count) {
        this.trail_count = trail_count;
    }

    /**
     * super.toString is Object's default text, so the output starts with the class name and hash
     * before the three name=value; pairs.
     */
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(super.toString()).append("area_id=").append(area_id).append(";");
        builder.append("area_name=").append(area_name).append(";");
        builder.append("trail_count=").append(trail_count).append(";");
        return builder.toString();
    }

}
