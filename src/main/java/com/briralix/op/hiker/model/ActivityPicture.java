/*
 * A picture that belongs to an activity. It extends BasePicture with a stored activity id and a
 * foreign link to the Activity row. It overrides the pathZ and pathB accessors to keep those two
 * paths in its own fields.
 */
package com.briralix.op.hiker.model;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnore;

public class ActivityPicture extends BasePicture implements Serializable {

	private static final long serialVersionUID = -5309277089238896240L;

	public ActivityPicture() {

	}

	/**
	 * Copies size, paths, description and the EXIF-style time, altitude and coordinate values from
	 * pic. It does not copy id, activityId or activity, so the caller must set the owner.
	 */
	public ActivityPicture(BasePicture pic) {
		this.setPathO(pic.getPathO());
		this.setWidth(pic.getWidth());
		this.setHeight(pic.getHeight());
		this.setCoverPicture(pic.isCoverPicture());
		this.setDescription(pic.getDescription());
		this.setName(pic.getName());
		this.setSize(pic.getSize());
		// Because setPathB and setPathZ are overridden below, these two calls fill this class's
		// own fields.
		this.setPathB(pic.getPathB());
		this.setPathZ(pic.getPathZ());

		this.setPathFR(pic.getPathFR());
		this.setPathGS(pic.getPathGS());

		this.setOriginalTime(pic.getOriginalTime());
		this.setAltitude(pic.getAltitude());
		this.setAltitudeRef(pic.getAltitudeRef());
		this.setLongitude(pic.getLongitude());
		this.setLongitudeRef(pic.getLongitudeRef());
		this.setLatitude(pic.getLatitude());
		this.setLatitudeRef(pic.getLatitudeRef());
	}

	@DatabaseField(foreign = true, foreignAutoRefresh = true, foreignColumnName = "id")
	@JsonIgnore
	public Activity activity;

	@DatabaseField
	private Long activityId;

	public Long getActivityId() {
		return activityId;
	}

	public void setActivityId(Long activityId) {
		this.activityId = activityId;
	}

	/**
	 * Not annotated, so this subclass copy of the path is not written as a column here. Every
	 * getPathZ and setPathZ call on an ActivityPicture goes through this field.
	 */
	private String pathZ;

	@Override
	public String getPathZ() {
		return pathZ;
	}

	@Override
	public void setPathZ(String pathZ) {
		this.pathZ = pathZ;
	}

	private String pathB;

	@Override
	public String getPathB() {
		return pathB;
	}

	@Override
	public void setPathB(String pathB) {
		this.pathB = pathB;
	}
}
