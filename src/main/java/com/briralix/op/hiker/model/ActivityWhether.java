/*
 * Serializable holder pairing a destination city name with a list of WhetherDetail entries. It has
 * no ORMLite annotations and does not extend BaseEntity, so nothing here maps it to a table.
 */
package com.briralix.op.hiker.model;

import java.io.Serializable;
import java.util.List;

/**
 * Weather forecast at the destination of an activity.
 */
public class ActivityWhether implements Serializable {

    private static final long serialVersionUID = 1L;

    private String destinationCity;

    /**
     * The setter keeps the list reference it is given, and the getter hands back that same
     * reference, so callers share one list.
     */
    private List<WhetherDetail> whetherDetail;

    public String getDestinationCity() {
        return destinationCity;
    }

    public void setDestinationCity(String destinationCity) {
        this.destinationCity = destinationCity;
    }

    public List<WhetherDetail> getWhetherDetail() {
        return whetherDetail;
    }

    public void setWhetherDetail(List<WhetherDetail> whetherDetail) {
        this.whetherDetail = whetherDetail;
    }
}
