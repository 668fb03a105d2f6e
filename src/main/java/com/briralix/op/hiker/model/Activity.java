/*
 * An activity record that extends BaseActivity. Fields marked @DatabaseField are stored by
 * ORMLite. click, isFavorite, routes, pictures and gatherPlaceInfo have no annotation, so they
 * live only on the in-memory or serialized object. The two list getters never return null.
 */
package com.briralix.op.hiker.model;

import com.briralix.op.hiker.model.base.BaseActivity;
import com.briralix.op.hiker.model.vo.ActivityGatherPlaceInfoVO;
import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Activity extends BaseActivity implements Serializable {

	private static final long serialVersionUID = 5792976289137062956L;

	@DatabaseField
	private int memberCount;

	public int getMemberCount() {
		return memberCount;
	}

	public void setMemberCount(int memberCount) {
		this.memberCount = memberCount;
	}

	@DatabaseField
	private String stayPlace;

	public String getStayPlace() {
		return stayPlace;
	}

	public void setStayPlace(String stayPlace) {
		this.stayPlace = stayPlace;
	}

	/**
	 * Kept as a long; the time unit is decided by whoever fills it.
	 */
	@DatabaseField
	private long gatherDate;

	public long getGatherDate() {
		return gatherDate;
	}

	public void setGatherDate(long gatherDate) {
		this.gatherDate = gatherDate;
	}

	@DatabaseField
	private long endSignDate;

	public long getEndSignDate() {
		return endSignDate;
	}

	/**
	 * The parameter is named endDate but is written to endSignDate.
	 */
	public void setEndSignDate(long endDate) {
		this.endSignDate = endDate;
	}

	@DatabaseField
	private String gatherTime;

	public String getGatherTime() {
		return gatherTime;
	}

	public void setGatherTime(String gatherTime) {
		this.gatherTime = gatherTime;
	}

	@DatabaseField
	private String gatherPlace;

	public String getGatherPlace() {
		return gatherPlace;
	}

	public void setGatherPlace(String gatherPlace) {
		this.gatherPlace = gatherPlace;
	}

	@DatabaseField
	private String attraction;

	public String getAttraction() {
		return attraction;
	}

	public void setAttraction(String attraction) {
		this.attraction = attraction;
	}

	@DatabaseField
	private String equipment;

	public String getEquipment() {
		return equipment;
	}

	public void setEquipment(String equipment) {
		this.equipment = equipment;
	}

	@DatabaseField
	private String costDetail;

	public String getCostDetail() {
		return costDetail;
	}

	public void setCostDetail(String costDetail) {
		this.costDetail = costDetail;
	}

	@DatabaseField
	private String applicationNotes;

	public String getApplicationNotes() {
		return applicationNotes;
	}

	public void setApplicationNotes(String applicationNotes) {
		this.applicationNotes = applicationNotes;
	}

	/**
	 * Not annotated, so it is not written to the activity table.
	 */
	private int click;

	public int getClick() {
		return click;
	}

	public void setClick(int click) {
		this.click = click;
	}

	/**
	 * Held as an int, not a boolean, and not stored in the table.
	 */
	private int isFavorite;

	public int getIsFavorite() {
		return isFavorite;
	}

	public void setIsFavorite(int isFavorite) {
		this.isFavorite = isFavorite;
	}

	private List<ActivityRoute> routes;

	/**
	 * When no routes are set, a fresh empty list is returned that is not kept. Items added to it
	 * are lost; call setRoutes to attach a list.
	 */
	public List<ActivityRoute> getRoutes() {
	    if (this.routes == null) {
            return new ArrayList<ActivityRoute>();
        }
		return routes;
	}

	public void setRoutes(List<ActivityRoute> routes) {
		this.routes = routes;
	}

	private List<PostActivityPhoto> pictures;

	/**
	 * Same rule as getRoutes: a null field yields a new, detached empty list on each call.
	 */
	public List<PostActivityPhoto> getPictures() {
	    if (this.pictures == null) {
            return new ArrayList<PostActivityPhoto>();
        }
		return pictures;
	}

	public void setPictures(List<PostActivityPhoto> pictures) {
		this.pictures = pictures;
	}

	@DatabaseField
	private int commentCount;

	public int getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	/**
	 * Boxed Integer, so a missing sequence stays null rather than 0.
	 */
	@DatabaseField
	private Integer sequence;

	public Integer getSequence() {
		return sequence;
	}

	public void setSequence(Integer sequence) {
		this.sequence = sequence;
	}

	/**
	 * Not annotated, so it is not stored in the activity table.
	 */
	private ActivityGatherPlaceInfoVO gatherPlaceInfo;

    public ActivityGatherPlaceInfoVO getGatherPlaceInfo() {
        return gatherPlaceInfo;
    }

    public void setGatherPlaceInfo(ActivityGatherPlaceInfoVO gatherPlaceInfo) {
        this.gatherPlaceInfo = gatherPlaceInfo;
    }

}
