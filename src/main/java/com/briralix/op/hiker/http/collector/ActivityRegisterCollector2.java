package com.briralix.op.hiker.http.collector;

import com.briralix.op.hiker.http.collector.model.ActivityRegisterCollectorInfo2;

/**
 * Reply of a native registration: the registered activity under activity.
 */
public class ActivityRegisterCollector2 extends BaseCollector {

    private ActivityRegisterCollectorInfo2 activity;

    public ActivityRegisterCollectorInfo2 getActivity() {
        return activity;
    }
}
