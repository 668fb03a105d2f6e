/*
 * A stored row with an area's name, its trail count and an optional sort sequence.
 */
package com.briralix.op.hiker.model;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

public class AreaStatistics extends BaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    @DatabaseField
    private String areaName;
    @DatabaseField
    private long trailCount;
    /**
     * Boxed, so rows without a sequence keep null instead of 0.
     */
    @DatabaseField
    private Integer sequence;

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public long getTrailCount() {
        return trailCount;
    }

    public void setTrailCount(long trailCount) {
        this.trailCount = trailCount;
    }

    public Integer getSequence() {
        return sequence;
    }

    public void setSequence(Integer sequence) {
        this.sequence = sequence;
    }

}
