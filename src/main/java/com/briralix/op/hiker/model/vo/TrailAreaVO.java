/*
 * ORMLite row for a trail region, holding its regionId and its name; its provinces travel with it
 * as an in-memory list of TrailAreaProvinceVO.
 */
package com.briralix.op.hiker.model.vo;

import com.briralix.op.hiker.model.BaseEntity;
import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;
import java.util.List;

/**
 * Trail region. listProvince is not a column; it is stored in its own table by regionId.
 */
public class TrailAreaVO extends BaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    @DatabaseField
    private int regionId;

    @DatabaseField
    private String region;

    private List<TrailAreaProvinceVO> listProvince;

    public int getRegionId() {
        return regionId;
    }

    public void setRegionId(int regionId) {
        this.regionId = regionId;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public List<TrailAreaProvinceVO> getListProvince() {
        return listProvince;
    }

    public void setListProvince(List<TrailAreaProvinceVO> listProvince) {
        this.listProvince = listProvince;
    }
}
