package com.briralix.op.hiker.ui.post.model;

/**
 * A nearby place offered when choosing where a photo was taken: its name, street address (held as
 * location), another address line and coordinates.
 */
public class PostEditLocationModel {
    private String mName;
    private String mAddress;
    private String mLocation;
    private double mLat;
    private double mLng;

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public void setAddress(String address) {
        this.mAddress = address;
    }

    public String getLocation() {
        return mLocation;
    }

    public void setLocation(String location) {
        this.mLocation = location;
    }

    public double getLat() {
        return mLat;
    }

    public void setLat(double lat) {
        this.mLat = lat;
    }

    public double getLng() {
        return mLng;
    }

    public void setLng(double lng) {
        this.mLng = lng;
    }
}
