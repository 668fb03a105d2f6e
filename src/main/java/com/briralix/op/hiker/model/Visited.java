/*
 * Adds to BaseTrail one ORMLite-persisted float, myScore, which reads as 0 until it is set.
 */
package com.briralix.op.hiker.model;

import com.briralix.op.hiker.model.base.BaseTrail;
import com.j256.ormlite.field.DatabaseField;

public class Visited extends BaseTrail {
	@DatabaseField
    private float myScore;

	public float getMyScore() {
		return myScore;
	}

	public void setMyScore(float myScore) {
		this.myScore = myScore;
	}
}
