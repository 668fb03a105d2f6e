/*
 * Holds one page of activity entries, with its total and cur_page counters, on top of
 * BaseCollector's status fields. The annotation names ActivityListCollectorInfo as the element
 * class for HttpSerializer. toString renders the base text, then each entry, then the counters as
 * name=value; pairs.
 */
package com.briralix.op.hiker.http.collector;

import com.briralix.op.hiker.http.HttpSerializer;
import com.briralix.op.hiker.http.collector.model.ActivityListCollectorInfo;

import java.util.ArrayList;
import java.util.List;

public class ActivityListCollector extends BaseCollector {
    @HttpSerializer.JSONSerializeAnnotation(actualClass=ActivityListCollectorInfo.class)
    private List<ActivityListCollectorInfo> activities;

    private int              total;
    private int              cur_page;

    public List<ActivityListCollectorInfo> getActivities() {
        if (activities == null) {
            // A missing list gives a new empty list that is not stored, so callers can iterate
            // without a null check, but items added to it are not kept.
            return new ArrayList<ActivityListCollectorInfo>();
        }
        return activities;
    }

    public void setActivities(List<ActivityListCollectorInfo> activities) {
        this.activities = activities;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getCurPage() {
        return cur_page;
    }

    public void setCurPage(int cur_page) {
        this.cur_page = cur_page;
    }

    @Override
    public String toString() {
        StringBuilder buffer = new StringBuilder();
        buffer.append(super.toString());
        if (activities != null) {
            for (ActivityListCollectorInfo collector : activities) {
                buffer.append(collector.toString());
            }
        }

        // The counters are printed even when the list is null, so an unset object ends with
        // total=0;cur_page=0;.
        buffer.append("total=");
        buffer.append(total);
        buffer.append(";");

        buffer.append("cur_page=");
        buffer.append(cur_page);
        buffer.append(";");

        return buffer.toString();
    }
}
