/*
 * Adds a stored activity count to ActivityStatistic. Equality is defined on id plus name with case
 * ignored, while hashing uses id alone.
 */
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

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof ActivityAreaStatistics)) {
			return false;
		}
		ActivityAreaStatistics activityAreaStatistics = (ActivityAreaStatistics) o;
		if (this.getId() == null ? activityAreaStatistics.getId() != null
				: !this.getId().equals(activityAreaStatistics.getId())) {
			return false;
		}
		return this.getName() == null ? activityAreaStatistics.getName() == null
				: this.getName().equalsIgnoreCase(activityAreaStatistics.getName());
	}

	@Override
	public int hashCode() {
		return this.getId() == null ? 0 : this.getId().hashCode();
	}
}
