/*
 * Carries the cats list of a response beside BaseCollector's status fields, with the annotation
 * naming ActivityCatsListCollectorInfo as the element class for HttpSerializer's JSON handling.
 */
package com.briralix.op.hiker.http.collector;

import com.briralix.op.hiker.http.HttpSerializer;
import com.briralix.op.hiker.http.collector.model.ActivityCatsListCollectorInfo;

import java.util.List;

public class ActivityCatsListCollector extends BaseCollector {
    @HttpSerializer.JSONSerializeAnnotation(actualClass=ActivityCatsListCollectorInfo.class)
    private List<ActivityCatsListCollectorInfo> cats;

    public List<ActivityCatsListCollectorInfo> getCats() {
        // Returns null when no list was set, so callers must check before iterating.
        return cats;
    }

    public void setCats(List<ActivityCatsListCollectorInfo> cats) {
        this.cats = cats;
    }

    @Override
    public String toString() {
        StringBuilder buffer = new StringBuilder();
        buffer.append(super.toString());
        // A null list adds nothing, leaving only the base status text.
        if (cats != null) {
            for (ActivityCatsListCollectorInfo collector : cats) {
                buffer.append(collector.toString());
            }
        }
        return buffer.toString();
    }
}
