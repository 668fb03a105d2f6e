package com.briralix.op.hiker.http.collector.model;

import com.briralix.op.hiker.model.ActivityRoute;

/**
 * One route of an activity detail. ActivityRoute keeps no values yet, so the copies carry
 * nothing across.
 */
public class ActivityRouteCollectorInfo {

    public void copyTo(ActivityRoute route, boolean base64decode) {
    }

    public void copyFrom(ActivityRoute route) {
    }
}
