package com.briralix.op.hiker.http.collector.model;

import com.briralix.op.hiker.model.vo.ActivityPeriodGatherPlaceInfoVo;

/**
 * Where a period's members gather: lo is the longitude, la the latitude and level the map zoom.
 */
public class GatherPlaceInfo {

    private double lo;
    private double la;
    private int level;

    /**
     * Fills the given place, or a new one when given null, and returns it.
     */
    public ActivityPeriodGatherPlaceInfoVo copyToPlaceVo(ActivityPeriodGatherPlaceInfoVo place) {
        if (place == null) {
            place = new ActivityPeriodGatherPlaceInfoVo();
        }
        place.setLatitude(la);
        place.setLongitude(lo);
        place.setLevel(level);
        return place;
    }

    public double getLo() {
        return lo;
    }

    public double getLa() {
        return la;
    }

    public int getLevel() {
        return level;
    }
}
