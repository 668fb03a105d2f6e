/*
 * Serializable point on the map: latitude and longitude as doubles and the int zoom level to show
 * it at. No field is an ORMLite column and no range is checked, so any double is accepted.
 */
package com.briralix.op.hiker.model.base;

import java.io.Serializable;

/**
 * Place on the map: latitude, longitude and the map zoom level.
 */
public class BasePlace implements Serializable {

    private static final long serialVersionUID = 1L;

    private double latitude;

    private double longitude;

    private int level;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
