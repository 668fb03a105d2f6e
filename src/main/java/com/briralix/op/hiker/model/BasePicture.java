/*
 * ORMLite-mapped picture record extending BaseEntity. It carries file facts (name, description,
 * size, pixel width and height), a cover flag, five path strings, and text fields for capture time
 * and position. Every field except serialVersionUID is a column with a plain getter and setter, so
 * the class holds no logic and leaves any reading of the values to its callers.
 */
package com.briralix.op.hiker.model;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * Picture of a trail or an activity.
 */
public class BasePicture extends BaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    @DatabaseField
    private String name;

    @DatabaseField
    private String description;

    /**
     * Primitive long, so a picture stored without a size reads as 0.
     */
    @DatabaseField
    private long size;

    /**
     * width and height are ints that default to 0 when never set. A caller computing an aspect
     * ratio from them must guard against dividing by 0.
     */
    @DatabaseField
    private int width;

    @DatabaseField
    private int height;

    /**
     * Primitive boolean, so a picture never marked reads as false.
     */
    @DatabaseField
    private boolean coverPicture;

    /**
     * Five separate path strings are kept side by side. The class never derives one from another,
     * so each must be set on its own.
     */
    @DatabaseField
    private String pathO;

    @DatabaseField
    private String pathB;

    @DatabaseField
    private String pathZ;

    @DatabaseField
    private String pathFR;

    @DatabaseField
    private String pathGS;

    /**
     * Capture time is kept as text, not as a Date, so its format is whatever the writer stored.
     */
    @DatabaseField
    private String originalTime;

    /**
     * altitude, longitude and latitude are each a string paired with its Ref string. All are
     * stored as text exactly as given, and nothing here parses them into numbers or checks them.
     */
    @DatabaseField
    private String altitude;

    @DatabaseField
    private String altitudeRef;

    @DatabaseField
    private String longitude;

    @DatabaseField
    private String longitudeRef;

    @DatabaseField
    private String latitude;

    @DatabaseField
    private String latitudeRef;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public boolean isCoverPicture() {
        return coverPicture;
    }

    public void setCoverPicture(boolean coverPicture) {
        this.coverPicture = coverPicture;
    }

    public String getPathO() {
        return pathO;
    }

    public void setPathO(String pathO) {
        this.pathO = pathO;
    }

    public String getPathB() {
        return pathB;
    }

    public void setPathB(String pathB) {
        this.pathB = pathB;
    }

    public String getPathZ() {
        return pathZ;
    }

    public void setPathZ(String pathZ) {
        this.pathZ = pathZ;
    }

    public String getPathFR() {
        return pathFR;
    }

    public void setPathFR(String pathFR) {
        this.pathFR = pathFR;
    }

    public String getPathGS() {
        return pathGS;
    }

    public void setPathGS(String pathGS) {
        this.pathGS = pathGS;
    }

    public String getOriginalTime() {
        return originalTime;
    }

    public void setOriginalTime(String originalTime) {
        this.originalTime = originalTime;
    }

    public String getAltitude() {
        return altitude;
    }

    public void setAltitude(String altitude) {
        this.altitude = altitude;
    }

    public String getAltitudeRef() {
        return altitudeRef;
    }

    public void setAltitudeRef(String altitudeRef) {
        this.altitudeRef = altitudeRef;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLongitudeRef() {
        return longitudeRef;
    }

    public void setLongitudeRef(String longitudeRef) {
        this.longitudeRef = longitudeRef;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLatitudeRef() {
        return latitudeRef;
    }

    public void setLatitudeRef(String latitudeRef) {
        this.latitudeRef = latitudeRef;
    }
}
