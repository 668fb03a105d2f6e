/*
 * Carries a list of trail topic types and turns it into TrailTopicType models through copyTo,
 * asking each entry for its model.
 */
package com.briralix.op.hiker.http.collector;

import com.briralix.op.hiker.http.HttpSerializer;
import com.briralix.op.hiker.http.collector.model.TrailTopicTypeInfo;
import com.briralix.op.hiker.model.TrailTopicType;

import java.util.ArrayList;
import java.util.List;

public class TrailTopicTypeCollector extends BaseCollector {

    /**
     * HttpSerializer is told that each element is a TrailTopicTypeInfo.
     */
    @HttpSerializer.JSONSerializeAnnotation(actualClass = TrailTopicTypeInfo.class)
    private List<TrailTopicTypeInfo> types;

    public List<TrailTopicTypeInfo> getTypes() {
        return types;
    }

    public void setTypes(List<TrailTopicTypeInfo> types) {
        this.types = types;
    }

    /**
     * Appends one model per entry, in list order; a null field adds nothing, and a null argument
     * is replaced by a list that exists only inside this call.
     */
    public void copyTo(List<TrailTopicType> types) {
        if (types == null) {
            types = new ArrayList<TrailTopicType>();
        }
        if (this.types != null) {
            for (TrailTopicTypeInfo type : this.types) {
                types.add(type.getTrailTopicType());
            }
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(super.toString());
        if (types != null) {
            sb.append(types.toString());
        }
        return sb.toString();
    }
}
