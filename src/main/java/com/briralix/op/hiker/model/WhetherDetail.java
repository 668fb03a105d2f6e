/*
 * Serializable value for one day's weather: the date, a description and an icon as strings, and
 * the highest and lowest temperatures as doubles. Nothing checks that the highest is at least the
 * lowest, and both read 0.0 until set.
 */
package com.briralix.op.hiker.model;

import java.io.Serializable;

/**
 * Weather of one day.
 */
public class WhetherDetail implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Kept as text exactly as given and never parsed here, so its format is whatever the caller
     * sets.
     */
    private String date;

    private String whether;

    private String icon;

    private double hightestTemp;

    private double lowestTemp;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getWhether() {
        return whether;
    }

    public void setWhether(String whether) {
        this.whether = whether;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public double getHightestTemp() {
        return hightestTemp;
    }

    public void setHightestTemp(double hightestTemp) {
        this.hightestTemp = hightestTemp;
    }

    public double getLowestTemp() {
        return lowestTemp;
    }

    public void setLowestTemp(double lowestTemp) {
        this.lowestTemp = lowestTemp;
    }
}
