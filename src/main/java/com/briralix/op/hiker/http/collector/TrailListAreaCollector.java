/*
 * Holds a list of TrailListAreaCollectorInfo regions with a getter, a setter and a toString.
 */
package com.briralix.op.hiker.http.collector;

import com.briralix.op.hiker.http.HttpSerializer;
import com.briralix.op.hiker.http.collector.model.TrailListAreaCollectorInfo;

import java.util.List;

public class TrailListAreaCollector extends BaseCollector {

    @HttpSerializer.JSONSerializeAnnotation(actualClass = TrailListAreaCollectorInfo.class)
    private List<TrailListAreaCollectorInfo> regions;

    /**
     * Returns null until setRegions is called, because there is no empty-list fallback.
     */
    public List<TrailListAreaCollectorInfo> getRegions() {
        return regions;
    }

    public void setRegions(List<TrailListAreaCollectorInfo> regions) {
        this.regions = regions;
    }

    /**
     * Prints the superclass text, then each region's toString joined with no separator. A null
     * list adds nothing.
     */
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(super.toString());

        if (regions != null) {
            for (TrailListAreaCollectorInfo trailListAreaCollectorInfo : regions) {
                builder.append(trailListAreaCollectorInfo.toString());
            }
        }

        return builder.toString();
    }
}
