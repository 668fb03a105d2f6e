/*
 * Serializable place that holds coordinates as doubles, the street and street number as strings,
 * and three CityInfo levels for province, city and district. It has no ORMLite annotations and no
 * logic, so it only carries the values its callers set.
 */
package com.briralix.op.hiker.model;

import java.io.Serializable;

/**
 * Place found by the location service.
 */
public class Location implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * These are primitive doubles, so an unset position reads as 0.0, 0.0. That is a real point on
     * the map, not "unknown".
     */
    private double latitude;

    private double longitude;

    private String street;

    private String streetNumber;

    /**
     * Each level is a separate CityInfo reference and can be null on its own, so test each one
     * before using it.
     */
    private CityInfo province;

    private CityInfo city;

    private CityInfo district;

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

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getStreetNumber() {
        return streetNumber;
    }

    public void setStreetNumber(String streetNumber) {
        this.streetNumber = streetNumber;
    }

    public CityInfo getProvince() {
        return province;
    }

    public void setProvince(CityInfo province) {
        this.province = province;
    }

    public CityInfo getCity() {
        return city;
    }

    public void setCity(CityInfo city) {
        this.city = city;
    }

    public CityInfo getDistrict() {
        return district;
    }

    public void setDistrict(CityInfo district) {
        this.district = district;
    }
}
