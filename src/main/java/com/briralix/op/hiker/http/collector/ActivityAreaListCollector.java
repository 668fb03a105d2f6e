/*
 * Wraps the areas list of a response around BaseCollector's status fields. The annotation names
 * ActivityAreaListCollectorInfo as the element class for HttpSerializer's JSON handling, and
 * toString appends each entry after the base text.
 */
package com.briralix.op.hiker.http.collector;

import com.briralix.op.hiker.http.HttpSerializer;
import com.briralix.op.hiker.http.collector.model.ActivityAreaListCollectorInfo;

import java.util.ArrayList;
import java.util.List;

public class ActivityAreaListCollector extends BaseCollector {
    @HttpSerializer.JSONSerializeAnnotation(actualClass=ActivityAreaListCollectorInfo.class)
    private List<ActivityAreaListCollectorInfo> areas;

    public List<ActivityAreaListCollectorInfo> getAreas() {
        if (areas == null) {
            // The new list is stored in the field, so items a caller adds to it stay on this
            // object.
            areas = new ArrayList<ActivityAreaListCollectorInfo>();
        }
        return areas;
    }

    public void setAreas(List<ActivityAreaListCollectorInfo> areas) {
        this.areas = areas;
    }

    @Override
    public String toString() {
        StringBuilder buffer = new StringBuilder();
        // The base status text comes first, so the entries follow the status, error_msg and
        // server_time pairs.
        buffer.append(super.toString());
        if (areas != null) {
            for (ActivityAreaListCollectorInfo collector : areas) {
                buffer.append(collector.toString());
            }
        }
        return buffer.toString();
    }
}
