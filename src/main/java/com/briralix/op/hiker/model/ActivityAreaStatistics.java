package com.briralix.op.hiker.model;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

public class ActivityAreaStatistics extends ActivityStatistic implements Serializable {

	private static final long serialVersionUID = 1L;

	@DatabaseField
	private long activityCount;

	public long getActivityCount() {
		return activityCount;
	}

	public void setActivityCount(long activityCount) {
		this.activityCount = activityCount;
	}

	/**
	 * Equal when ids match and names match ignoring case, for example "ab" and "AB" with the same
	 * id.
	 */
	@Override
	public boolean equals(Object o) {
		ActivityAreaStatistics activityAreaStatistics = (ActivityAreaStatistics) o;
		return (this.getId().equals(activityAreaStatistics.getId()) && this.getName().equalsIgnoreCase(
				activityAreaStatistics.getName()));
	}
}
