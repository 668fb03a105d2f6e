/*
 * Holds a trail's descriptive data as a bean with getters and setters: name, brief, distance,
 * height, status, pictures, types, scores and edit bookkeeping. Only cover carries an OrmLite
 * annotation; the other fields are plain properties. Defaults give a new trail editing status,
 * version 1, zero counts, and empty picture and type sets. getBriefHtml renders HTML from brief on
 * every call.
 */
package com.briralix.op.hiker.model;

import com.briralix.op.hiker.util.Constants;
import com.briralix.op.hiker.util.StrUtils;
import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

public class Trail extends BaseEntity implements Serializable {

    private static final long serialVersionUID = -1679157273158856325L;

    private String name;

    private Integer distance = 0;

    private Integer height = 0;

    private String brief;

    private String source;

    /**
     * Starts in the editing state named by Constants. setStatus accepts any Integer, including
     * null, without checking it.
     */
    private Integer status = Constants.TRAIL_STATUS_EDITING;

    /**
     * pictures and trailTypes start as empty HashSets, so their getters return non-null until a
     * setter passes null. The getters hand back the live set, so adding to or removing from it
     * changes this trail directly.
     */
    private Set<TrailPicture> pictures = new HashSet<TrailPicture>();
    
    private TrailDateType dateType;

    private String briefHtml;

    private String lineDetail;

    private Integer trailScore = 0;
    
    /**
     * A nullable Long, separate from the collaborativeEditing flag, which defaults to false.
     * Nothing in this class keeps the two consistent.
     */
    private Long editTrailId;
    
    private boolean collaborativeEditing;
    
    private Integer subscribeCount = 0;
    
    private String destination;

    /**
     * Starts at 1. setVersion replaces it outright, with no increment or comparison.
     */
    private Integer version = 1;
    /**
     * The only persisted field in this class. With foreignAutoRefresh, reading a Trail through
     * OrmLite runs an extra query to fill in the whole TrailPicture.
     */
    @DatabaseField(foreign = true,foreignAutoRefresh = true)
    private TrailPicture cover;
    
    private Set<TrailType> trailTypes = new HashSet<TrailType>();

    public void setCover(TrailPicture cover) {
        this.cover = cover;
    }
    
    public TrailPicture getCover() {
        return cover;
    }

    public Integer getVersion() {
        return version;
    }

    public void setVersion(Integer version) {
        this.version = version;
    }

    public void setEditTrailId(Long editTrailId) {
        this.editTrailId = editTrailId;
    }

    public Long getEditTrailId() {
        return this.editTrailId;
    }

    public boolean isCollaborativeEditing() {
        return collaborativeEditing;
    }

    public void setCollaborativeEditing(boolean collaborativeEditing) {
        this.collaborativeEditing = collaborativeEditing;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getDistance() {
        return distance;
    }

    public void setDistance(Integer distance) {
        this.distance = distance;
    }

    public Integer getHeight() {
        return height;
    }

    public void setHeight(Integer height) {
        this.height = height;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public Set<TrailPicture> getPictures() {
        return pictures;
    }

    public void setPictures(Set<TrailPicture> pictures) {
        this.pictures = pictures;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Set<TrailType> getTrailTypes() {
        return trailTypes;
    }

    public void setTrailTypes(Set<TrailType> trailTypes) {
        this.trailTypes = trailTypes;
    }

    public TrailDateType getDateType() {
        return dateType;
    }

    public void setDateType(TrailDateType dateType) {
        this.dateType = dateType;
    }

    // Always derived from brief; the stored briefHtml is not read.
    public String getBriefHtml() {
        return StrUtils.convertTextToHtml(brief);
    }

    public void setBriefHtml(String breifHtml) {
        this.briefHtml = breifHtml;
    }

    public String getLineDetail() {
        return lineDetail;
    }

    public void setLineDetail(String lineDetail) {
        this.lineDetail = lineDetail;
    }

    public Integer getTrailScore() {
        return trailScore;
    }

    public void setTrailScore(Integer trailScore) {
        this.trailScore = trailScore;
    }

    public Integer getSubscribeCount() {
        return subscribeCount;
    }

    public void setSubscribeCount(Integer subscribeCount) {
        this.subscribeCount = subscribeCount;
    }

    public String getDestination() {
        return destination;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }
}
