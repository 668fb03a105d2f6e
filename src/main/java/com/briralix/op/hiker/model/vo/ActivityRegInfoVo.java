/*
 * Carries the details of one registration for an activity: the activity's title, times, gather
 * details and leader, the cost, the contacts registered, the order id and status, and whether it
 * can still be cancelled. It extends BaseEntity and is Serializable, and every member is a plain
 * getter or setter over its own field, so nothing here checks or derives a value and each one
 * comes back exactly as it was set.
 */
package com.briralix.op.hiker.model.vo;

import com.briralix.op.hiker.model.BaseEntity;
import com.briralix.op.hiker.model.ContactPeople;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class ActivityRegInfoVo extends BaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    private long mActivityId;
    private String mActivityTitle;
    /**
     * Activity start and end are held as Date objects, while register time, sign end time and
     * gather date are held as long values, so these two kinds of time are not interchangeable
     * without conversion.
     */
    private Date mActivityStartTime;
    private Date mActivityEndTime;
    /**
     * Gather time and place are plain strings; the structured place, if any, is kept separately in
     * mGatherPlaceInfo.
     */
    private String mGatherTime;
    private String mGatherPlace;
    private ProfileVO mActivityLeader;
    /**
     * mCost and mSingleCost are two separate values; no code here relates them to each other or to
     * mPeopleCount.
     */
    private int mCost;
    private int mSingleCost;
    private String mExName;
    private String mMessage;
    private String mActivityLogo;
    private String mOrderId;
    private long mRegisterTime;
    private String mRemark;

    public String getRemark() {
        return mRemark;
    }

    public void setRemark(String remark) {
        this.mRemark = remark;
    }

    /**
     * Contacts stay null until setContacts is called; getContacts then returns the stored list
     * itself.
     */
    private List<ContactPeople> mContacts;

    private long mPeriodId;

    /**
     * mOrderStatus is a bare int whose codes are not defined here, and mRegStateDesc is a separate
     * text, so updating one does not update the other.
     */
    private int mOrderStatus;
    private String mRegStateDesc;

    private int mPeopleCount;

    /**
     * mPeopleCount starts at 0 and changes only through setPeopleCount.
     */
    public int getPeopleCount() {
        return mPeopleCount;
    }

    public void setPeopleCount(int peopleCount) {
        this.mPeopleCount = peopleCount;
    }

    private long mSingEndTime;
    private long mGatherDate;
    private ActivityPeriodGatherPlaceInfoVo mGatherPlaceInfo;

    /**
     * Defaults to false until setCanCancel is called.
     */
    private boolean mCanCancel;

    public long getActivityId() {
        return mActivityId;
    }

    public void setActivityId(long activityId) {
        this.mActivityId = activityId;
    }

    public String getActivityTitle() {
        return mActivityTitle;
    }

    public void setActivityTitle(String activityTitle) {
        this.mActivityTitle = activityTitle;
    }

    public String getOrderId() {
        return mOrderId;
    }

    public void setOrderId(String orderId) {
        this.mOrderId = orderId;
    }

    public long getRegisterTime() {
        return mRegisterTime;
    }

    public void setRegisterTime(long registerTime) {
        this.mRegisterTime = registerTime;
    }

    public int getOrderStatus() {
        return mOrderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.mOrderStatus = orderStatus;
    }

    /**
     * Returns the stored Date object itself, so changing it through the returned reference changes
     * this object's start time too; the same holds for getActivityEndTime.
     */
    public Date getActivityStartTime() {
        return mActivityStartTime;
    }

    /**
     * Keeps the caller's Date by reference; a null is accepted and later returned as is.
     */
    public void setActivityStartTime(Date activityStartTime) {
        this.mActivityStartTime = activityStartTime;
    }

    public Date getActivityEndTime() {
        return mActivityEndTime;
    }

    public void setActivityEndTime(Date activityEndTime) {
        this.mActivityEndTime = activityEndTime;
    }

    public String getGatherTime() {
        return mGatherTime;
    }

    public void setGatherTime(String gatherTime) {
        this.mGatherTime = gatherTime;
    }

    public String getGatherPlace() {
        return mGatherPlace;
    }

    public void setGatherPlace(String gatherPlace) {
        this.mGatherPlace = gatherPlace;
    }

    /**
     * Returns the leader object as stored, not a copy.
     */
    public ProfileVO getActivityLeader() {
        return mActivityLeader;
    }

    public void setActivityLeader(ProfileVO mActivityLeader) {
        this.mActivityLeader = mActivityLeader;
    }

    public int getCost() {
        return mCost;
    }

    public void setCost(int cost) {
        this.mCost = cost;
    }

    public int getSingleCost() {
        return mSingleCost;
    }

    public void setSingleCost(int singleCost) {
        this.mSingleCost = singleCost;
    }

    public String getExName() {
        return mExName;
    }

    public void setExName(String exName) {
        mExName = exName;
    }

    public String getMessage() {
        return mMessage;
    }

    public void setMessage(String message) {
        this.mMessage = message;
    }

    public List<ContactPeople> getContacts() {
        return mContacts;
    }

    public void setContacts(List<ContactPeople> contacts) {
        this.mContacts = contacts;
    }

    public String getActivityLogo() {
        return mActivityLogo;
    }

    public void setActivityLogo(String activityLogo) {
        this.mActivityLogo = activityLogo;
    }

    /**
     * @return the regStateDesc
     */
    public String getRegStateDesc() {
        return mRegStateDesc;
    }

    /**
     * @param regStateDesc
     *            the regStateDesc to set
     */
    public void setRegStateDesc(String regStateDesc) {
        this.mRegStateDesc = regStateDesc;
    }

    /**
     * @return the gatherPlaceInfo
     */
    public ActivityPeriodGatherPlaceInfoVo getGatherPlaceInfo() {
        return mGatherPlaceInfo;
    }

    /**
     * @param gatherPlaceInfo
     *            the gatherPlaceInfo to set
     */
    public void setGatherPlaceInfo(
            ActivityPeriodGatherPlaceInfoVo gatherPlaceInfo) {
        this.mGatherPlaceInfo = gatherPlaceInfo;
    }

    /**
     * @return the periodId
     */
    public long getPeriodId() {
        return mPeriodId;
    }

    /**
     * @param periodId
     *            the periodId to set
     */
    public void setPeriodId(long periodId) {
        this.mPeriodId = periodId;
    }

    /**
     * @return the singEndTime
     */
    public long getSingEndTime() {
        return mSingEndTime;
    }

    /**
     * @param singEndTime
     *            the singEndTime to set
     */
    public void setSingEndTime(long singEndTime) {
        this.mSingEndTime = singEndTime;
    }

    /**
     * @return the gatherDate
     */
    public long getGatherDate() {
        return mGatherDate;
    }

    /**
     * @param gatherDate
     *            the gatherDate to set
     */
    public void setGatherDate(long gatherDate) {
        this.mGatherDate = gatherDate;
    }

    /**
     * @return the canCancel
     */
    public boolean isCanCancel() {
        return mCanCancel;
    }

    /**
     * @param canCancel
     *            the canCancel to set
     */
    public void setCanCancel(boolean canCancel) {
        this.mCanCancel = canCancel;
    }

}
