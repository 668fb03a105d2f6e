/*
 * Serializable city entry that pairs a city id and name with the id and name of its province; it
 * has no ORMLite annotations.
 */
package com.briralix.op.hiker.model;

import java.io.Serializable;

/**
 * City of the bundled city.json. The ids are strings of digits.
 */
public class CityListCityModel implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The ids are Strings, so they must be compared with equals() rather than ==. Sorting them as
     * text puts "10" before "9"; numeric order needs parsing first.
     */
    private String cityId;

    private String name;

    private String provinceId;

    private String provinceName;

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }
}
