/*
 * Extends the base trail record with its crowds, photos, posted photos, traits and pictures, the
 * user's visited and willing flags, forum category ids and a count, statistics and destination
 * info. Every collection and the statistics object start non-null, while destination info starts
 * null; setters store what they are given by reference and getters return the stored objects, so
 * callers share them.
 */
package com.briralix.op.hiker.model.vo;

import com.briralix.op.hiker.model.Photo;
import com.briralix.op.hiker.model.PostPhoto;
import com.briralix.op.hiker.model.TrailDetailCrowd;
import com.briralix.op.hiker.model.TrailPicture;
import com.briralix.op.hiker.model.TrailStatistics;
import com.briralix.op.hiker.model.TrailTrait;
import com.briralix.op.hiker.model.base.BaseTrail;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/*
 * save all trail details .
 * 
 */
public class TrailVO extends BaseTrail implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<TrailDetailCrowd> crowds = new ArrayList<TrailDetailCrowd>();
    private List<Photo> photos = new ArrayList<Photo>();
    private List<PostPhoto> postPhotos = new ArrayList<PostPhoto>();
    private List<TrailTrait> traits = new ArrayList<TrailTrait>();
    /**
     * Pictures are a HashSet, so entries equal by TrailPicture's equals are kept once and
     * iteration order is not fixed.
     */
    private Set<TrailPicture> pictures = new HashSet<TrailPicture>();
    /**
     * isWilling and isVisited hold the stored state; the public isWishedSelected and
     * isVisitedSelected fields below are separate, and no method here keeps the two pairs in step.
     */
    private boolean isWilling;
    private boolean isVisited;
    private boolean enableTravelTips;
    /**
     * Two category ids are kept, discussionBBSCatId with its count discussionBBSCount, and
     * bbsCatId; all start at 0 and nothing here links them.
     */
    private long discussionBBSCatId;
    private int discussionBBSCount;
    private long bbsCatId;
    /**
     * A fresh TrailStatistics is created per instance, so getTrailStatistics is non-null until
     * setTrailStatistics passes null.
     */
    private TrailStatistics trailStatistics = new TrailStatistics();
    /**
     * The field name differs from its accessors, getDestinationInfo and setDestinationInfo; it
     * stays null until set.
     */
    private TrailDestinationInfoVO destination_info;

    /**
     * the Selected state of visited menu
     */
    public boolean isVisitedSelected;
    /**
     * the Selected state of wished menu
     */
    public boolean isWishedSelected;


    public TrailStatistics getTrailStatistics() {
        return trailStatistics;
    }

    public void setTrailStatistics(TrailStatistics trailStatistics) {
        this.trailStatistics = trailStatistics;
    }

    public boolean isWilling() {
        return isWilling;
    }

    public void setWilling(boolean isWilling) {
        this.isWilling = isWilling;
    }

    public boolean isVisited() {
        return isVisited;
    }

    public void setVisited(boolean isVisited) {
        this.isVisited = isVisited;
    }

    public List<TrailDetailCrowd> getCrowds() {
        return crowds;
    }

    public void setCrowds(List<TrailDetailCrowd> crowds) {
        this.crowds = crowds;
    }

    public List<Photo> getPhotos() {
        return photos;
    }

    public void setPhotos(List<Photo> photos) {
        this.photos = photos;
    }

    public List<PostPhoto> getPostPhotos() {
        return postPhotos;
    }

    public void setPostPhotos(List<PostPhoto> postPhotos) {
        this.postPhotos = postPhotos;
    }

    public List<TrailTrait> getTraits() {
        return traits;
    }

    public void setTraits(List<TrailTrait> traits) {
        this.traits = traits;
    }

    public TrailDestinationInfoVO getDestinationInfo() {
        return destination_info;
    }

    public void setDestinationInfo(TrailDestinationInfoVO destinationInfo) {
        this.destination_info = destinationInfo;
    }

    public boolean isEnableTravelTips() {
        return enableTravelTips;
    }

    public void setEnableTravelTips(boolean enableTravelTips) {
        this.enableTravelTips = enableTravelTips;
    }

    public long getDiscussionBBSCatId() {
        return discussionBBSCatId;
    }

    public void setDiscussionBBSCatId(long discussionBBSCatId) {
        this.discussionBBSCatId = discussionBBSCatId;
    }

    public int getDiscussionBBSCount() {
        return discussionBBSCount;
    }

    public void setDiscussionBBSCount(int discussionBBSCount) {
        this.discussionBBSCount = discussionBBSCount;
    }

    public long getBbsCatId() {
        return bbsCatId;
    }

    public void setBbsCatId(long bbsCatId) {
        this.bbsCatId = bbsCatId;
    }

}
