/*
 * Serializable city entry holding an id, a name and its list of County objects; it has no ORMLite
 * annotations.
 */
package com.briralix.op.hiker.model;

import java.io.Serializable;
import java.util.List;

/**
 * City of the bundled province.json, with its counties.
 */
public class City implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * id is public and also has getId and setId, so code may write it directly and skip the
     * setter.
     */
    public long id;

    private String name;

    private List<County> counties;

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

    public List<County> getCounties() {
        return counties;
    }

    public void setCounties(List<County> counties) {
        this.counties = counties;
    }
}
