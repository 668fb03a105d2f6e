/*
 * Holds per-trail totals of travelogs, grades and wishes, keyed by trail id, as primitive longs
 * that default to 0. Nothing here counts or updates them. Each value is only what its setter last
 * stored, and no field has an OrmLite annotation.
 */
package com.briralix.op.hiker.model;

public class TrailStatistics extends BaseEntity{

	private static final long serialVersionUID = 1L;

	private long trailId;
	
	private long travelogCount;
	
	private long gradeCount;
	
	private long wishedCount;

	public long getWishedCount() {
		return wishedCount;
	}

	public void setWishedCount(long wishedCount) {
		this.wishedCount = wishedCount;
	}

	public long getGradeCount() {
		return gradeCount;
	}

	public void setGradeCount(long gradeCount) {
		this.gradeCount = gradeCount;
	}

	public long getTravelogCount() {
		return travelogCount;
	}

	public void setTravelogCount(long travelogCount) {
		this.travelogCount = travelogCount;
	}

	public long getTrailId() {
		return trailId;
	}

	public void setTrailId(long trailId) {
		this.trailId = trailId;
	}
	
	
}
