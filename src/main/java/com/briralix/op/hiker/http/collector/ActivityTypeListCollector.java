/*
 * Carries the types list of a response beside BaseCollector's status fields, with the annotation
 * naming ActivityTypeListCollectorInfo as the element class for HttpSerializer.
 */
package com.briralix.op.hiker.http.collector;

import com.briralix.op.hiker.http.HttpSerializer;
import com.briralix.op.hiker.http.collector.model.ActivityTypeListCollectorInfo;

import java.util.List;

public class ActivityTypeListCollector extends BaseCollector {
    @HttpSerializer.JSONSerializeAnnotation(actualClass=ActivityTypeListCollectorInfo.class)
    private List<ActivityTypeListCollectorInfo> types;

    public List<ActivityTypeListCollectorInfo> getTypes() {
        // Returns null when no list was set.
        return types;
    }

    public void setTypes(List<ActivityTypeListCollectorInfo> types) {
        this.types = types;
    }

    @Override
    public String toString() {
        StringBuilder buffer = new StringBuilder();
        buffer.append(super.toString());
        // Each entry's text is appended with no separator of its own, so the result depends on the
        // entries' toString.
        if (types != null) {
            for (ActivityTypeListCollectorInfo collector : types) {
                buffer.append(collector.toString());
            }
        }
        return buffer.toString();
    }
}
