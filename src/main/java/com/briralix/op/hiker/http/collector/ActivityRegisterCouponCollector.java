package com.briralix.op.hiker.http.collector;

import com.briralix.op.hiker.http.collector.model.ActivityRegisterCouponCollectorInfo;

/**
 * Reply of a coupon check: the coupon under prize.
 */
public class ActivityRegisterCouponCollector extends BaseCollector {

    private ActivityRegisterCouponCollectorInfo prize;

    public ActivityRegisterCouponCollectorInfo getPrize() {
        return prize;
    }
}
