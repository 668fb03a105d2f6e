package com.briralix.op.hiker.http.collector;

import com.briralix.op.hiker.http.collector.model.ActivityRegisterCollectorInfo;

/**
 * Reply of a web registration: the success page under share.
 */
public class ActivityRegisterCollector extends BaseCollector {

    private ActivityRegisterCollectorInfo share;

    public ActivityRegisterCollectorInfo getShare() {
        return share;
    }
}
