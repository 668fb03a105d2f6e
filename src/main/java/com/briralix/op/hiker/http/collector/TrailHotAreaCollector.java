/*
 * Holds a list of TrailHotAreaInfo areas, and copyTo adds each item's getTrailHotArea() result to
 * a caller's list.
 */
package com.briralix.op.hiker.http.collector;

import com.briralix.op.hiker.http.HttpSerializer;
import com.briralix.op.hiker.http.collector.model.TrailHotAreaInfo;
import com.briralix.op.hiker.model.TrailHotArea;

import java.util.ArrayList;
import java.util.List;

public class TrailHotAreaCollector extends BaseCollector {

    @HttpSerializer.JSONSerializeAnnotation(actualClass = TrailHotAreaInfo.class)
    private List<TrailHotAreaInfo> areas;

    public List<TrailHotAreaInfo> getAreas() {
        return areas;
    }

    public void setAreas(List<TrailHotAreaInfo> areas) {
        this.areas = areas;
    }
    
    /**
     * Works in place on the caller's list and returns nothing. Added items keep the order of
     * areas, and a null areas list adds nothing.
     */
    public void copyTo(List<TrailHotArea> types) {
        if (types == null) {
            types = new ArrayList<TrailHotArea>();
        }

        if (areas != null) {
            for (TrailHotAreaInfo hands : areas) {
                types.add(hands.getTrailHotArea());
            }
        }
    }

    /**
     * The list's own toString gives a bracketed, comma-separated form after the superclass text.
     */
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(super.toString());
        if (areas != null) {
            builder.append(areas.toString());
        }
        return builder.toString();
    }
}
