/*
 * ORMLite row for one province inside a trail region: the region it belongs to, a name, an icon, a
 * key and a trail count. TrailAreaVO keeps a list of these in memory only. The shared regionId is
 * what ties each stored row back to its region.
 */
package com.briralix.op.hiker.model.vo;

import com.briralix.op.hiker.model.BaseEntity;
import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * Province of a trail region. regionId is the region it belongs to.
 */
public class TrailAreaProvinceVO extends BaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Must equal the parent TrailAreaVO's regionId, or the row will not be found again with its
     * region.
     */
    @DatabaseField
    private int regionId;

    @DatabaseField
    private String name;

    @DatabaseField
    private String icon;

    @DatabaseField
    private String key;

    /**
     * An int that starts at 0, so a province whose count was never set reads as having no trails.
     */
    @DatabaseField
    private int trailCount;

    public int getRegionId() {
        return regionId;
    }

    public void setRegionId(int regionId) {
        this.regionId = regionId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getTrailCount() {
        return trailCount;
    }

    public void setTrailCount(int trailCount) {
        this.trailCount = trailCount;
    }
}
