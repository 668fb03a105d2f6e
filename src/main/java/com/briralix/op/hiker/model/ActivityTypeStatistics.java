/*
 * A statistic type that adds nothing to ActivityStatistic beyond being Serializable.
 */
package com.briralix.op.hiker.model;

import java.io.Serializable;

public class ActivityTypeStatistics extends ActivityStatistic implements Serializable {
	private static final long serialVersionUID = 1L;
}
