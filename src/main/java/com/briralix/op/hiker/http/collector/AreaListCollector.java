/*
 * Carries the areas list of a response beside BaseCollector's status fields. The annotation names
 * AreaListCollectorInfo as the element class for HttpSerializer, and toString appends each entry
 * after the base text.
 */
package com.briralix.op.hiker.http.collector;

import com.briralix.op.hiker.http.HttpSerializer;
import com.briralix.op.hiker.http.collector.model.AreaListCollectorInfo;

import java.util.List;

public class AreaListCollector extends BaseCollector {
    @HttpSerializer.JSONSerializeAnnotation(actualClass=AreaListCollectorInfo.class)
    private List<AreaListCollectorInfo> areas;

    public List<AreaListCollectorInfo> getAreas() {
        // Unlike the getter in ActivityAreaListCollector, this one returns null when no list was
        // set.
        return areas;
    }

    public void setAreas(List<AreaListCollectorInfo> areas) {
        this.areas = areas;
    }

    @Override
    public String toString() {
        StringBuilder buffer = new StringBuilder();
        buffer.append(super.toString());
        if (areas != null) {
            for (AreaListCollectorInfo collector : areas) {
                buffer.append(collector.toString());
            }
        }
        return buffer.toString();
    }
}
