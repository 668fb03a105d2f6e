/*
 * Holds the periods list of a response and a total count on top of BaseCollector's status fields.
 * The annotation names ActivityListPeriodCollectorInfo as the element class for HttpSerializer.
 */
package com.briralix.op.hiker.http.collector;

import com.briralix.op.hiker.http.HttpSerializer;
import com.briralix.op.hiker.http.collector.model.ActivityListPeriodCollectorInfo;

import java.util.List;

public class ActivityListPeriodCollector extends BaseCollector {
    @HttpSerializer.JSONSerializeAnnotation(actualClass=ActivityListPeriodCollectorInfo.class)
    private List<ActivityListPeriodCollectorInfo> periods;
    private int                                total;

    public List<ActivityListPeriodCollectorInfo> getPeriods() {
        // Returns null when no list was set.
        return periods;
    }

    public void setPeriods(List<ActivityListPeriodCollectorInfo> periods) {
        this.periods = periods;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    @Override
    public String toString() {
        StringBuilder buffer = new StringBuilder();
        buffer.append(super.toString());
        if (periods != null) {
            for (ActivityListPeriodCollectorInfo collector : periods) {
                buffer.append(collector.toString());
            }
        }

        // total is printed even when periods is null, so the text always ends with a total=n;
        // pair.
        buffer.append("total=");
        buffer.append(total);
        buffer.append(";");

        return buffer.toString();
    }
}
