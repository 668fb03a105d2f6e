/*
 * Holds a travelog record persisted by ORMLite: name, trail id, photo count, cover, destination,
 * collect count, day count, order and start and end date strings. isFav is a flag held only in
 * memory. getStartDate reformats its string when read, and copyToTravelog projects a few
 * identifying fields onto a Travelog.
 */
package com.briralix.op.hiker.model.base;

import com.briralix.op.hiker.model.BaseEntity;
import com.briralix.op.hiker.model.Travelog;
import com.j256.ormlite.field.DatabaseField;

import org.codehaus.jackson.annotate.JsonIgnore;

public class BaseTravelog extends BaseEntity {

    private static final long serialVersionUID = 1L;

    @DatabaseField
    private String name;

    @DatabaseField
    private long trailId;

    @DatabaseField
    private int photoNumber;

    /**
     * Stored by ORMLite but marked for Jackson's JSON mapping to ignore; copyToTravelog still
     * carries it across.
     */
    @DatabaseField
    @JsonIgnore
    private String cover;

    @DatabaseField
    private String destination;

    @DatabaseField
    private int collectCount;

    @DatabaseField
    private int totalDays;

    /**
     * Boxed and with no default, so getSequence can return null.
     */
    @DatabaseField
    private Integer sequence;
    
    @DatabaseField
    private String startDate;
    
    @DatabaseField
    private String endDate;
    
    /**
     * Not persisted, so it is false on each instance loaded from the database until setFav is
     * called.
     */
    private boolean isFav;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getTrailId() {
        return trailId;
    }

    public void setTrailId(long trailId) {
        this.trailId = trailId;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public int getPhotoNumber() {
        return photoNumber;
    }

    public void setPhotoNumber(int photoNumber) {
        this.photoNumber = photoNumber;
    }

    public String getDestination() {
        return destination;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public int getCollectCount() {
        return collectCount;
    }

    public void setCollectCount(int collectCount) {
        this.collectCount = collectCount;
    }

    public int getTotalDays() {
        return totalDays;
    }

    public void setTotalDays(int totalDays) {
        this.totalDays = totalDays;
    }

    public Integer getSequence() {
        return sequence;
    }

    public void setSequence(Integer sequence) {
        this.sequence = sequence;
    }
    
    public void setStartDate(String startDate){
    	this.startDate = startDate;
    }
    
    public void setEndDate(String endDate){
    	this.endDate = endDate;
    }
    
    public String getStartDate(){
    	// Every '-' is replaced with '/', so "x-y-z" reads as "x/y/z", and null is returned as
    	// null. The stored value is unchanged, and getEndDate makes no such change, so the two
    	// getters can use different separators.
    	return this.startDate==null?this.startDate:this.startDate.replace("-", "/");
    }
    
    public String getEndDate(){
    	return this.endDate;
    }

    /**
     * Copy current object to the given object,
     * or to a new one if copyValues is null.
     */
	public Travelog copyToTravelog(Travelog copyValues) {
		Travelog returnVal = copyValues;
		if (returnVal == null) {
			returnVal = new Travelog();
		}
		
		// Only the name, id, cover, creator and trail id are copied; any other fields of a
		// passed-in Travelog keep their values.
		returnVal.setName(name);
		returnVal.setId(id);
		returnVal.setCover(cover);
		returnVal.setCreatedBy(getCreatedBy());
		returnVal.setTrailId(trailId);
		
		return returnVal;
	}

	public boolean isFav() {
		return isFav;
	}

	public void setFav(boolean isFav) {
		this.isFav = isFav;
	}

}
