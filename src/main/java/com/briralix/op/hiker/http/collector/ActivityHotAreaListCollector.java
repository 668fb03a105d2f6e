/*
 * Carries the dests list of a response beside BaseCollector's status fields. The annotation names
 * ActivityHotAreaListCollectorInfo as the element class for HttpSerializer, and toString appends
 * each entry after the base text.
 */
package com.briralix.op.hiker.http.collector;

import com.briralix.op.hiker.http.HttpSerializer;
import com.briralix.op.hiker.http.collector.model.ActivityHotAreaListCollectorInfo;

import java.util.List;

public class ActivityHotAreaListCollector extends BaseCollector {
    @HttpSerializer.JSONSerializeAnnotation(actualClass=ActivityHotAreaListCollectorInfo.class)
    private List<ActivityHotAreaListCollectorInfo> dests;

    public List<ActivityHotAreaListCollectorInfo> getDests() {
        // May return null when no list was set.
        return dests;
    }

    public void setDests(List<ActivityHotAreaListCollectorInfo> dests) {
        this.dests = dests;
    }

    @Override
    public String toString() {
        StringBuilder buffer = new StringBuilder();
        buffer.append(super.toString());
        // Skipping a null list keeps toString from failing when the response had no dests.
        if (dests != null) {
            for (ActivityHotAreaListCollectorInfo collector : dests) {
                buffer.append(collector.toString());
            }
        }
        return buffer.toString();
    }
}
