/*
 * Describes an activity a user has saved: dates as strings, name, captain, pictures, score, status
 * and destination parts. Most members just store and return a field, but getCover derives the
 * cover from the picture set and setActivityScore turns null into 0.
 */
package com.briralix.op.hiker.model.vo;

import com.briralix.op.hiker.model.ActivityPicture;
import com.briralix.op.hiker.model.BaseEntity;
import com.briralix.op.hiker.model.Profile;
import com.briralix.op.hiker.util.Constants;

import java.util.HashSet;
import java.util.Set;

public class CollectedActivityVO extends BaseEntity {

    private static final long serialVersionUID = 1L;

    private String startDate;
    private String name;
    private String endDate;
    private String applyDeadline;
    private ActivityPicture cover;
    private Profile captainInfo;
    /**
     * Starts as an empty set; getCover needs it non-null, so after setPictures(null) a later
     * getCover throws NullPointerException.
     */
    private Set<ActivityPicture> pictures = new HashSet<ActivityPicture>();
    private boolean fromThird;
    private Integer activityScore = 0;
    /**
     * New instances start with the open status from Constants; setStatus accepts any Byte, null
     * included.
     */
    private Byte status = Constants.ACTIVITY_STATUS_OPEN;
    private ProvinceVO destinationProvince;
    private CityVO destinationCity;
    private CountyVO destinationCounty;

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getApplyDeadline() {
        return applyDeadline;
    }

    public void setApplyDeadline(String applyDeadline) {
        this.applyDeadline = applyDeadline;
    }

    public Set<ActivityPicture> getPictures() {
        return pictures;
    }

    public void setPictures(Set<ActivityPicture> pictures) {
        this.pictures = pictures;
    }

    public ActivityPicture getCover() {
        // Scans the set and keeps the first picture flagged as cover in the field; if none is
        // flagged, the field is returned unchanged, which may be a value from setCover, from an
        // earlier call, or null. With several flagged pictures, which one wins follows the
        // HashSet's iteration order, which is not fixed.
        for (ActivityPicture ap : pictures) {
            if (ap.isCoverPicture()) {
                cover = ap;
                break;
            }
        }
        return cover;
    }

    public void setCover(ActivityPicture cover) {
        this.cover = cover;
    }

    public boolean isFromThird() {
        return fromThird;
    }

    public void setFromThird(boolean fromThird) {
        this.fromThird = fromThird;
    }

    public Integer getActivityScore() {
        return activityScore;
    }

    public void setActivityScore(Integer activityScore) {
        // Mapping null to 0 means getActivityScore never returns null, since the field starts at 0
        // and is only assigned here.
        this.activityScore = activityScore == null ? 0 : activityScore;
    }

    public Profile getCaptainInfo() {
        return captainInfo;
    }

    public void setCaptainInfo(Profile captainInfo) {
        this.captainInfo = captainInfo;
    }

    public Byte getStatus() {
        return status;
    }

    public void setStatus(Byte status) {
        this.status = status;
    }

    public ProvinceVO getDestinationProvince() {
        return destinationProvince;
    }

    public void setDestinationProvince(ProvinceVO destinationProvince) {
        this.destinationProvince = destinationProvince;
    }

    public CityVO getDestinationCity() {
        return destinationCity;
    }

    public void setDestinationCity(CityVO destinationCity) {
        this.destinationCity = destinationCity;
    }

    public CountyVO getDestinationCounty() {
        return destinationCounty;
    }

    public void setDestinationCounty(CountyVO destinationCounty) {
        this.destinationCounty = destinationCounty;
    }

}
