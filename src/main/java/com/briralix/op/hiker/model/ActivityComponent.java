/*
 * Marks a type that can report the id of the activity it belongs to.
 */
package com.briralix.op.hiker.model;

public interface ActivityComponent {

	public Long getActivityId();
}
