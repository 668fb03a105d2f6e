/*
 * Holds an enrollment number and a cost for an activity, both kept as strings, with plain getters
 * and setters.
 */
package com.briralix.op.hiker.http.collector.model;

/**
 * ActivityCostInfo
 */
public class ActivityCostInfo {
	private String reg_num; // enroll number
	private String cost; // cost of an activity

	public String getReg_num() {
		return reg_num;
	}

	public String getCost() {
		return cost;
	}

	public void setCost(String cost) {
		this.cost = cost;
	}

	public void setReg_num(String reg_num) {
		this.reg_num = reg_num;
	}
}
