/*
 * Holds an activity record whose fields ORMLite persists, plus three in-memory fields with no
 * @DatabaseField: activityTypes, mActivityPeriods and destinationInfo. startTime is stored as
 * seconds and returned as a Date. Activity types are persisted as one ';'-joined string.
 * setActivityTypes writes that string and clears the cached list, and getActivityTypes rebuilds
 * the list from the string on demand, so the string is what is stored and the list is a view
 * derived from it.
 */
package com.briralix.op.hiker.model.base;

import com.briralix.op.hiker.model.ActivityType;
import com.briralix.op.hiker.model.BaseEntity;
import com.briralix.op.hiker.model.Club;
import com.briralix.op.hiker.model.vo.ActivityDestinationInfoVO;
import com.briralix.op.hiker.model.vo.ActivityPeriodVo;
import com.briralix.op.hiker.util.StrUtils;
import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BaseActivity extends BaseEntity implements Serializable {
	public static final int ACTIVITY_STATUS_STARTED = 0;
	/**
	 * Stopped means being stopped to sign up
	 */
	public static final int ACTIVITY_STATUS_STOPPED = 1;
	public static final int ACTIVITY_STATUS_ENDDED = 2;

	/**
	 * Fixed so that serialized instances stay readable as long as this value is not changed.
	 */
	private static final long serialVersionUID = 5792976289137062956L;

	@DatabaseField
	private String title;
	/**
	 * The destination detail.
	 */
	@DatabaseField
	private String destination;
	/**
	 * ORMLite stores the club's id in this row. With foreignAutoRefresh it also loads the rest of
	 * the Club, using an extra query each time an activity is read.
	 */
	@DatabaseField(foreign = true, foreignAutoRefresh = true)
	private Club club;
	@DatabaseField
	private String city;
	/**
	 * The start time of the activity, in seconds.
	 */
	@DatabaseField
	private long startTime;
	/**
	 * The ended time of the activity.
	 */
	@DatabaseField
	private long endTime;
	/**
	 * The status of activity in current time.
	 * <ul>
	 * <li>ACTIVITY_STATUS_STARTED = 0; Reservation is started at this time.</li>
	 * <li>ACTIVITY_STATUS_STOPPED= 1; Activity can not reservation at this
	 * time.</li>
	 * <li>ACTIVITY_STATUS_ENDDED = 2 ; Activity has been ended.</li>
	 * </ul>
	 */
	@DatabaseField
	private int activityStatus;

	@DatabaseField
	private boolean canreg;
	@DatabaseField
	private boolean isreg;
	/**
	 * Serialized String contain all activity types, separated by ';'.
	 */
	@DatabaseField
	private String activityTypeStrings;
	/**
	 * A cache derived from activityTypeStrings and not persisted; it is null until the first read
	 * and again after setActivityTypes.
	 */
	private List<ActivityType> activityTypes;
	/**
	 * the cost of this activity, appointed by user.
	 */
	@DatabaseField
	private String cost;
	@DatabaseField
	private long trailId;
	@DatabaseField
	private int favourableType;

	@DatabaseField
	private int minCost;
	@DatabaseField
	private int maxCost;
	@DatabaseField
	private int days;
    @DatabaseField
    private int originalCost;
    @DatabaseField
    private String periodDesc;
    @DatabaseField
    private String cover;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDestination() {
		return destination;
	}

	public void setDestination(String destination) {
		this.destination = destination;
	}

	public Date getStartTime() {
		// Converts seconds to milliseconds, so 1,500,000 becomes 1,500,000,000 ms. An unset 0
		// gives the epoch, not null.
		return new Date(startTime * 1000L);
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

    @DatabaseField
    private int isHot;
    @DatabaseField
    private int periodRegNum;
    private List<ActivityPeriodVo> mActivityPeriods;
    
	public int getIsHot() {
        return isHot;
    }

    public void setIsHot(int isHot) {
        this.isHot = isHot;
    }

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}
	
	public void setTrailId(long trailId) {
		this.trailId = trailId;
	}

	public List<ActivityType> getActivityTypes() {
		// An empty cache counts as unbuilt, so when the string holds no usable entries the list is
		// rebuilt on every call.
		if (activityTypes==null||activityTypes.size()==0) {
			activityTypes = new ArrayList<ActivityType>();
			if (activityTypeStrings!=null) {
				// String.split drops trailing empty pieces, so "hike;camp;" gives ["hike",
				// "camp"]. Empty pieces in the middle, from ";;", are skipped by the StrUtils
				// check below.
				String[] types = activityTypeStrings.split(";");
				for (String tString : types) {
					if (!StrUtils.isEmpty(tString)) {
						ActivityType activityType = new ActivityType();
						// Only the title is restored; no other ActivityType data survives the
						// round trip through the string.
						activityType.setTitle(tString);
						activityTypes.add(activityType);
					}
				}
			}
		}
		// The cached list itself is returned. Adding to it changes what later calls see, but it
		// never updates activityTypeStrings.
		return activityTypes;
	}

	/**
	 * activityTypeStrings is rewritten and the cached activityTypes list is cleared, so the next read rebuilds it. Each
	 * title gets a trailing ';', so "hike" and "camp" give "hike;camp;". A null list throws
	 * NullPointerException.
	 */
	public void setActivityTypes(List<ActivityType> activityTypes) {
		activityTypeStrings = "";
		for (ActivityType atType : activityTypes) {
			// A null title is written as "null;", and a title that contains ';' splits into
			// several types when it is read back.
			activityTypeStrings += atType.getTitle()+";";
		}
		this.activityTypes = null;
	}

	public long getTrailId() {
		return trailId;
	}

	public Club getClub() {
		return club;
	}

	public void setClub(Club club) {
		this.club = club;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public int getActivityStatus() {
		return activityStatus;
	}

	public void setActivityStatus(int activityStatus) {
		this.activityStatus = activityStatus;
	}

	public String getCost() {
		return cost;
	}

	public void setCost(String cost) {
		this.cost = cost;
	}

	/**
	 * Indicate if user can reg for the activity
	 */
	public boolean isCanreg() {
		return canreg;
	}

	public void setCanreg(boolean canreg) {
		this.canreg = canreg;
	}

	public void setIsreg(boolean isreg) {
		this.isreg = isreg;
	}

	public void setOriginalCost(int oCost) {
		this.originalCost = oCost;
	}

	public int getFavourableType() {
		return favourableType;
	}

	public void setFavourableType(int favourableType) {
		this.favourableType = favourableType;
	}

	public int getMinCost() {
		return minCost;
	}

	public void setMinCost(int minCost) {
		this.minCost = minCost;
	}

	public int getMaxCost() {
		return maxCost;
	}

	public void setMaxCost(int maxCost) {
		this.maxCost = maxCost;
	}

	public String getPeriodDesc() {
        return periodDesc;
    }

    public void setPeriodDesc(String periodDesc) {
        this.periodDesc = periodDesc;
    }

    public int getPeriodRegNum() {
        return periodRegNum;
    }

    public void setPeriodRegNum(int periodRegNum) {
        this.periodRegNum = periodRegNum;
    }
    
    public boolean isMultiPeriod(){
        // True only when more than one period is registered; both 0 and 1 give false.
        return periodRegNum>1?true:false;
    }

    public List<ActivityPeriodVo> getActivityPeriods() {
        return mActivityPeriods;
    }

    public void setActivityPeriods(List<ActivityPeriodVo> mActivityPeriods) {
        this.mActivityPeriods = mActivityPeriods;
    }

    public void setDays(int days) {
        this.days = days;
    }

    public int getDays() {
        return this.days;
    }

    public ActivityDestinationInfoVO getDestinationInfo() {
        return destinationInfo;
    }

    public void setDestinationInfo(ActivityDestinationInfoVO destinationInfo) {
        this.destinationInfo = destinationInfo;
    }

    private ActivityDestinationInfoVO destinationInfo;
}
