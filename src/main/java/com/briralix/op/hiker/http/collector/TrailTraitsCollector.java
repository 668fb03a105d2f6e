/*
 * Carries a list of trail traits and turns it into TrailTrait models through copyTo, asking each
 * entry for its model.
 */
package com.briralix.op.hiker.http.collector;

import com.briralix.op.hiker.http.HttpSerializer;
import com.briralix.op.hiker.http.collector.model.TrailTraitsInfo;
import com.briralix.op.hiker.model.TrailTrait;

import java.util.ArrayList;
import java.util.List;

public class TrailTraitsCollector extends BaseCollector {

    /**
     * HttpSerializer is told that each element is a TrailTraitsInfo.
     */
    @HttpSerializer.JSONSerializeAnnotation(actualClass = TrailTraitsInfo.class)
    private List<TrailTraitsInfo> traits;

    public List<TrailTraitsInfo> getTraits() {
        return traits;
    }

    public void setTraits(List<TrailTraitsInfo> types) {
        this.traits = types;
    }

    /**
     * Appends one model per entry, in list order; a null field adds nothing, and a null argument
     * is replaced by a list that exists only inside this call.
     */
    public void copyTo(List<TrailTrait> types) {
        if (types == null) {
            types = new ArrayList<TrailTrait>();
        }
        if (this.traits != null) {
            for (TrailTraitsInfo type : this.traits) {
                types.add(type.getTrailTraitsInfo());
            }
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(super.toString());
        if (traits != null) {
            sb.append(traits.toString());
        }
        return sb.toString();
    }
}
