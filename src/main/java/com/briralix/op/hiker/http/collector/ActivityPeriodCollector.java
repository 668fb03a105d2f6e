package com.briralix.op.hiker.http.collector;

import com.briralix.op.hiker.http.collector.model.ActivityPeriodCollectorInfo;

/**
 * One period of an activity with its details, under period.
 */
public class ActivityPeriodCollector extends BaseCollector {

    private ActivityPeriodCollectorInfo period;

    public ActivityPeriodCollectorInfo getPeriod() {
        return period;
    }
}
