/*
 * Extends the activity list entry with registration and order fields and converts the combination
 * into an OrderJoined. copyTo takes the order, activity and period ids and the registration fields
 * from this class. It takes trail id, title, start time, cover, activity status and cost from the
 * getters inherited from ActivityListCollectorInfo.
 */
package com.briralix.op.hiker.http.collector.model;

import com.briralix.op.hiker.model.OrderJoined;

public class OrderListCollectorInfo extends ActivityListCollectorInfo {
    private int reg_num;
    private int reg_status;
    private String reg_status_desc;
    private long order_id;
    private long activity_id;
    private long period_id;

    /**
     * Every listed field is written on each call, so a reused target has all of these fields
     * overwritten. The order id becomes the OrderJoined id, while activity_id is written
     * separately as its activity id.
     */
    public OrderJoined copyTo(OrderJoined orderHelper) {
        if (null == orderHelper) {
            orderHelper = new OrderJoined();
        }
        orderHelper.setId(order_id);
        orderHelper.setActivityId(activity_id);
        orderHelper.setPeriodId(period_id);
        orderHelper.setTrailId(getTrail_id());
        orderHelper.setTitle(getTitle());
        orderHelper.setStartTime(getStart_time());
        orderHelper.setCover(getCover());
        orderHelper.setActivityStatus(getActivity_status());
        orderHelper.setRegStatus(getReg_status());
        orderHelper.setRegStatusDesc(getReg_status_desc());
        orderHelper.setRegNumber(getReg_num());
        orderHelper.setCost(getCost());

        return orderHelper;
    }

    /**
     * Appends the order fields after the parent's text, so the output lists the activity fields
     * first.
     */
    @Override
    public String toString() {
        return super.toString() + "reg_num=" + reg_num + ";" + "reg_status=" + reg_status + ";"
                + "reg_status_desc=" + reg_status_desc + ";" + "order_id=" + order_id + ";" + "activity_id="
                + activity_id + ";" + "period_id=" + period_id + ";";
    }

    public long getOrder_id() {
        return order_id;
    }

    public void setOrder_id(long order_id) {
        this.order_id = order_id;
    }

    public int getReg_num() {
        return reg_num;
    }

    public void setReg_num(int reg_num) {
        this.reg_num = reg_num;
    }

    public int getReg_status() {
        return reg_status;
    }

    public void setReg_status(int status) {
        this.reg_status = status;
    }

    public String getReg_status_desc() {
        return reg_status_desc;
    }

    public void setReg_status_desc(String reg_status_desc) {
        this.reg_status_desc = reg_status_desc;
    }

    public long getActivity_id() {
        return activity_id;
    }

    public void setActivity_id(long activity_id) {
        this.activity_id = activity_id;
    }

    public long getPeriod_id() {
        return period_id;
    }

    public void setPeriod_id(long period_id) {
        this.period_id = period_id;
    }
}
