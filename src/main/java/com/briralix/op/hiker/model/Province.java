/*
 * Plain holder for one province from the bundled province.json: an id, a name and its cities. It
 * is Serializable, so a whole province with its city list can be handed on as one object.
 */
package com.briralix.op.hiker.model;

import java.io.Serializable;
import java.util.List;

/**
 * Province of the bundled province.json, with its cities.
 */
public class Province implements Serializable {

    private static final long serialVersionUID = 1L;

    public long id;

    private String name;

    /**
     * Null until set; the getter hands back this same list, so changes made through it show in the
     * province.
     */
    private List<City> citys;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<City> getCitys() {
        return citys;
    }

    public void setCitys(List<City> citys) {
        this.citys = citys;
    }
}
