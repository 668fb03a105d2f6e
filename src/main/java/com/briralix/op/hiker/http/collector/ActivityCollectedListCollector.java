/*
 * Holds one page of collected activities from a response, plus its total and cur_page counters, on
 * top of BaseCollector's status fields. The annotation names ActivityCollectedListCollectorInfo as
 * the element class for HttpSerializer. toString renders the base text, then each activity, then
 * the counters as name=value; pairs.
 */
package com.briralix.op.hiker.http.collector;

import com.briralix.op.hiker.http.HttpSerializer;
import com.briralix.op.hiker.http.collector.model.ActivityCollectedListCollectorInfo;
import com.briralix.op.hiker.http.collector.model.ActivityListCollectorInfo;

import java.util.ArrayList;
import java.util.List;

public class ActivityCollectedListCollector extends BaseCollector {
    @HttpSerializer.JSONSerializeAnnotation(actualClass=ActivityCollectedListCollectorInfo.class)
    private List<ActivityCollectedListCollectorInfo> activities;

    private int total;
    private int        cur_page;

    public List<ActivityCollectedListCollectorInfo> getActivities() {
        if (activities == null) {
            // A missing list yields a fresh empty list on each call that is not kept on the
            // object, so items added to it do not stay here; use setActivities to attach items.
            return new ArrayList<ActivityCollectedListCollectorInfo>();
        }
        return activities;
    }

    public void setActivities(List<ActivityCollectedListCollectorInfo> activities) {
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
            // The loop variable has the ActivityListCollectorInfo type, which compiles only
            // because each collected entry is assignable to it.
            for (ActivityListCollectorInfo collector : activities) {
                buffer.append(collector.toString());
            }
        }

        buffer.append("total=");
        buffer.append(total);
        buffer.append(";");

        buffer.append("cur_page=");
        buffer.append(cur_page);
        buffer.append(";");

        return buffer.toString();
    }
}
