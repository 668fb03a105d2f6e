/*
 * Converts one activity period between its wire form and ActivityPeriodVo in both directions.
 * Times are multiplied by 1000 going to the model and divided by 1000 coming back, and the integer
 * canreg becomes a boolean and back.
 */
package com.briralix.op.hiker.http.collector.model;

import com.briralix.op.hiker.model.vo.ActivityPeriodVo;

public class ActivityListPeriodCollectorInfo {
	private long period_id;
	private long start_time;
	private long end_time;
	private int origin_cost;
	private int cost;
	private String favourable_content;
	private String favourable_remark;
	private int canreg;
	private String cancelreg_reason;

	public ActivityPeriodVo copyTo(ActivityPeriodVo activityPeriod) {
		if (activityPeriod == null) {
			activityPeriod = new ActivityPeriodVo();
		}
		activityPeriod.setPeriodId(period_id);
		// Multiplication by 1000: a start_time of 1,700 becomes 1,700,000, and 0 stays 0.
		activityPeriod.setStartTime(start_time * 1000);
		activityPeriod.setEndTime(end_time * 1000);
		activityPeriod.setCostOrigin(origin_cost);
		activityPeriod.setCost(cost);
		activityPeriod.setFavourContent(favourable_content);
		activityPeriod.setFavourRemark(favourable_remark);
		// Zero means not open for registration; every other value, such as 2, gives true.
		if (canreg == 0) {
			activityPeriod.setCanReg(false);
		} else {
			activityPeriod.setCanReg(true);
		}
		// The reason text is copied whether or not canreg allows registration.
		activityPeriod.setCanRegReason(cancelreg_reason);

		return activityPeriod;
	}

	/**
	 * The period must be non-null; unlike copyTo, this method creates no replacement and
	 * dereferences it at once.
	 */
	public void copyFrom(ActivityPeriodVo activityPeriod) {
		this.setPeriod_id(activityPeriod.getPeriodId());
		// Integer division truncates: 1,700,999 becomes 1,700, so a round trip through copyTo
		// gives 1,700,000 and drops the last three digits.
		this.setStart_time(activityPeriod.getStartTime() / 1000);
		this.setEnd_time(activityPeriod.getEndTime() / 1000);
		this.setOrigin_cost(activityPeriod.getCostOrigin());
		this.setCost(activityPeriod.getCost());
		this.setFavourable_content(activityPeriod.getFavourContent());
		this.setFavourable_remark(activityPeriod.getFavourRemark());

		// Only 0 or 1 is written back, so a wire value of 2 read by copyTo comes back here as 1.
		if (activityPeriod.isCanReg()) {
			this.setCanreg(1);
		} else {
			this.setCanreg(0);
		}

		this.setCancelreg_reason(activityPeriod.getCanRegReason());
	}

	@Override
	public String toString() {
		// super.toString() is Object's, so the text starts with the class name and hash code
		// before the name=value pairs.
		return super.toString() + "period_id=" + period_id + ";"
				+ "start_time=" + start_time + ";" + "end_time=" + end_time
				+ ";" + "origin_cost=" + origin_cost + ";" + "cost=" + cost
				+ ";" + "favourable_content=" + favourable_content + ";"
				+ "favourable_remark=" + favourable_remark + ";" + "canreg="
				+ canreg + ";" + "cancelreg_reason=" + cancelreg_reason + ";";
	}

	public long getPeriod_id() {
		return period_id;
	}

	public void setPeriod_id(long period_id) {
		this.period_id = period_id;
	}

	public long getStart_time() {
		return start_time;
	}

	public void setStart_time(long start_time) {
		this.start_time = start_time;
	}

	public long getEnd_time() {
		return end_time;
	}

	public void setEnd_time(long end_time) {
		this.end_time = end_time;
	}

	public int getOrigin_cost() {
		return origin_cost;
	}

	public void setOrigin_cost(int origin_cost) {
		this.origin_cost = origin_cost;
	}

	public int getCost() {
		return cost;
	}

	public void setCost(int cost) {
		this.cost = cost;
	}

	public String getFavourable_content() {
		return favourable_content;
	}

	public void setFavourable_content(String favourable_content) {
		this.favourable_content = favourable_content;
	}

	public String getFavourable_remark() {
		return favourable_remark;
	}

	public void setFavourable_remark(String favourable_remark) {
		this.favourable_remark = favourable_remark;
	}

	public int getCanreg() {
		return canreg;
	}

	public void setCanreg(int canreg) {
		this.canreg = canreg;
	}

	public String getCancelreg_reason() {
		return cancelreg_reason;
	}

	public void setCancelreg_reason(String cancelreg_reason) {
		this.cancelreg_reason = cancelreg_reason;
	}

}
