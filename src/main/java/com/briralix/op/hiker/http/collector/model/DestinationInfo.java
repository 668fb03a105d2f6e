/*
 * Holds a point as longitude lo, latitude la and an integer level, and converts it to and from the
 * trail and activity location value objects. The three copyTo methods write latitude, longitude
 * and level onto the given object, creating one when passed null, and return it. The two copyFrom
 * methods read the same three values back and do nothing on null input, so the current values
 * stay.
 */
package com.briralix.op.hiker.http.collector.model;

import com.briralix.op.hiker.model.vo.ActivityDestinationInfoVO;
import com.briralix.op.hiker.model.vo.ActivityGatherPlaceInfoVO;
import com.briralix.op.hiker.model.vo.TrailDestinationInfoVO;

public class DestinationInfo {
    private double lo;
    private double la;
    private int level;

    /**
     * The field la maps to latitude and lo maps to longitude. Swapping them here or in copyFrom
     * would move the point.
     */
    public TrailDestinationInfoVO copyToTrailDestinationInfoVO(TrailDestinationInfoVO destination) {
        if (destination == null) {
            destination = new TrailDestinationInfoVO();
        }
        
        destination.setLatitude(la);
        destination.setLongitude(lo);
        destination.setLevel(level);
        return destination;
    }
    
    public ActivityDestinationInfoVO copyToActivityDestinationInfoVO(ActivityDestinationInfoVO destination) {
        if (destination == null) {
            destination = new ActivityDestinationInfoVO();
        }
        
        destination.setLatitude(la);
        destination.setLongitude(lo);
        destination.setLevel(level);
        return destination;
    }
    
    public ActivityGatherPlaceInfoVO copyToActivityGatherPlaceInfoVO(ActivityGatherPlaceInfoVO gatherPlace) {
        if (gatherPlace == null) {
            gatherPlace = new ActivityGatherPlaceInfoVO();
        }
        
        gatherPlace.setLatitude(la);
        gatherPlace.setLongitude(lo);
        gatherPlace.setLevel(level);
        return gatherPlace;
    }
    
    /**
     * The setters are used rather than direct assignment, and with a null argument all three
     * fields keep their earlier values.
     */
    public void copyFrom(ActivityDestinationInfoVO destination) {
        if (destination != null) {
            this.setLa(destination.getLatitude());
            this.setLo(destination.getLongitude());
            this.setLevel(destination.getLevel());
        }
    }
    
    public void copyFrom(ActivityGatherPlaceInfoVO gatherPlace ) {
        if(gatherPlace != null){
            this.setLa(gatherPlace.getLatitude());
            this.setLo(gatherPlace.getLongitude());
            this.setLevel(gatherPlace.getLevel());  
        }
    }
    public double getLo() {
        return lo;
    }
    public void setLo(double lo) {
        this.lo = lo;
    }
    public double getLa() {
        return la;
    }
    public void setLa(double la) {
        this.la = la;
    }
    public int getLevel() {
        return level;
    }
    public void setLevel(int level) {
        this.level = level;
    }
    
    /**
     * Produces the default Object text followed by, for example, lo=1.5;la=2.5;level=3; for those
     * values.
     */
    @Override
    public String toString() {
        return super.toString() + "lo=" + lo + ";" 
        + "la=" + la + ";" 
        + "level=" + level + ";";
    }
}
