package com.briralix.op.hiker.http.collector.model;

/**
 * A checked coupon. is_valid is 1 for a usable coupon; 0 invalid, 2 not for this activity, 3
 * expired, 4 invalidated, 5 disabled.
 */
public class ActivityRegisterCouponCollectorInfo {

    private int is_valid;
    private int money;
    private String name;

    public int getIs_valid() {
        return is_valid;
    }

    public int getMoney() {
        return money;
    }

    public String getName() {
        return name;
    }
}
