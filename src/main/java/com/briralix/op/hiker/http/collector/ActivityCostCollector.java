package com.briralix.op.hiker.http.collector;

import com.briralix.op.hiker.http.collector.model.ActivityCostInfo;

/**
 * Price of a registration for a number of people, under cost.
 */
public class ActivityCostCollector extends BaseCollector {

    private ActivityCostInfo cost;

    public ActivityCostInfo getCost() {
        return cost;
    }
}
