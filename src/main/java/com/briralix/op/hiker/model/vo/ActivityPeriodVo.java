/*
 * Holds one scheduled period of an activity: its time span, costs, offer texts, gather details,
 * leader and whether registration is open. Instances can travel between Android components as a
 * Parcelable, where writeToParcel and CREATOR.createFromParcel must handle the same fields in the
 * same order, or through Java serialization. Times are kept as long values and wrapped in Date
 * only on request.
 */
package com.briralix.op.hiker.model.vo;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.Date;

public class ActivityPeriodVo implements Serializable, Parcelable {
    private static final long serialVersionUID = 1L;

    private long mPeriodId;
    /**
     * Start and end are held as raw long values; getStartTimeDate and getEndTimeDate wrap them in
     * a Date, which reads them as milliseconds since the epoch.
     */
    private long mStartTime;
    private long mEndTime;
    private long mGatherDate;
    private String mGatherTime;
    private String mGatherPlace;
    private ActivityPeriodGatherPlaceInfoVo mGatherPlaceInfo;
    private int mCost;
    private int mCostOrigin;
    private String mFavourContent;
    private String mFavourRemark;
    private boolean mCanReg;

    private String mCanRegReason;
    private ProfileVO mGroupLeader;

    private long mSignEndTime;

    /**
     * Returns 0 because writeToParcel puts only longs, ints, strings and a byte into the parcel,
     * no file descriptors.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * Writes period id, start, end, cost, original cost, the two offer strings, the registration
     * flag and its reason, in that order; gather date, gather time, gather place and its info,
     * group leader and sign end time are not written, so after createFromParcel they hold 0 or
     * null. The flags argument is not consulted.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(mPeriodId);
        dest.writeLong(mStartTime);
        dest.writeLong(mEndTime);
        dest.writeInt(mCost);
        dest.writeInt(mCostOrigin);

        dest.writeString(mFavourContent);
        dest.writeString(mFavourRemark);
        // The flag goes in as a single byte, 1 for true and 0 for false, matching the byte read
        // back in createFromParcel.
        if (mCanReg) {
            dest.writeByte((byte) 1);
        } else {
            dest.writeByte((byte) 0);
        }
        dest.writeString(mCanRegReason);
    }

    public static final Parcelable.Creator<ActivityPeriodVo> CREATOR = new Parcelable.Creator<ActivityPeriodVo>() {

        public ActivityPeriodVo createFromParcel(Parcel source) {

            ActivityPeriodVo activitySchedule = new ActivityPeriodVo();

            activitySchedule.setPeriodId(source.readLong());
            activitySchedule.setStartTime(source.readLong());
            activitySchedule.setEndTime(source.readLong());
            activitySchedule.setCost(source.readInt());
            activitySchedule.setCostOrigin(source.readInt());

            activitySchedule.setFavourContent(source.readString());
            activitySchedule.setFavourRemark(source.readString());
            // Any nonzero byte reads back as true; only 0 gives false.
            if (source.readByte() == 0) {
                activitySchedule.setCanReg(false);
            } else {
                activitySchedule.setCanReg(true);
            }
            activitySchedule.setCanRegReason(source.readString());
            return activitySchedule;

        }

        @Override
        public ActivityPeriodVo[] newArray(int size) {

            // Returns an array of the given length with every slot null.
            return new ActivityPeriodVo[size];
        }

    };

    public long getPeriodId() {
        return mPeriodId;
    }

    public void setPeriodId(long periodId) {
        this.mPeriodId = periodId;
    }

    public long getStartTime() {
        return mStartTime;
    }

    /**
     * Builds a new Date on each call, so changing the returned Date does not change mStartTime.
     */
    public Date getStartTimeDate() {
        return new Date(mStartTime);
    }

    public void setStartTime(long startDate) {
        this.mStartTime = startDate;
    }

    public long getEndTime() {
        return mEndTime;
    }

    public Date getEndTimeDate() {
        return new Date(mEndTime);
    }

    public void setEndTime(long endDate) {
        this.mEndTime = endDate;
    }

    public int getCost() {
        return mCost;
    }

    public void setCost(int cost) {
        this.mCost = cost;
    }

    public int getCostOrigin() {
        return mCostOrigin;
    }

    public void setCostOrigin(int costOrigin) {
        this.mCostOrigin = costOrigin;
    }

    public String getFavourContent() {
        return mFavourContent;
    }

    public void setFavourContent(String favourContent) {
        this.mFavourContent = favourContent;
    }

    public String getFavourRemark() {
        return mFavourRemark;
    }

    public void setFavourRemark(String favourRemark) {
        this.mFavourRemark = favourRemark;
    }

    public boolean isCanReg() {
        return mCanReg;
    }

    public void setCanReg(boolean canReg) {
        this.mCanReg = canReg;
    }

    public String getCanRegReason() {
        return mCanRegReason;
    }

    public void setCanRegReason(String canRegReason) {
        this.mCanRegReason = canRegReason;
    }

    public long getGatherDate() {
        return mGatherDate;
    }

    public void setGatherDate(long gatherDate) {
        this.mGatherDate = gatherDate;
    }

    public String getGatherTime() {
        return mGatherTime;
    }

    public void setGatherTime(String gatherTime) {
        this.mGatherTime = gatherTime;
    }

    public long getSignEndTime() {
        return mSignEndTime;
    }

    public void setSignEndTime(long signEndDate) {
        this.mSignEndTime = signEndDate;
    }

    public String getGatherPlace() {
        return mGatherPlace;
    }

    public void setGatherPlace(String mGatherPlace) {
        this.mGatherPlace = mGatherPlace;
    }

    public ActivityPeriodGatherPlaceInfoVo getGatherPlaceInfo() {
        return mGatherPlaceInfo;
    }

    public void setGatherPlaceInfo(
            ActivityPeriodGatherPlaceInfoVo mGatherPlaceInfo) {
        this.mGatherPlaceInfo = mGatherPlaceInfo;
    }

    public ProfileVO getGroupLeader() {
        return mGroupLeader;
    }

    public void setGroupLeader(ProfileVO mGroupLeader) {
        this.mGroupLeader = mGroupLeader;
    }

}
