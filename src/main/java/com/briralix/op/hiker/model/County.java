/*
 * Serializable county entry with an id and a name; it has no ORMLite annotations.
 */
package com.briralix.op.hiker.model;

import java.io.Serializable;

/**
 * County of the bundled province.json.
 */
public class County implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * This field is public, so it can be written directly as well as through setId.
     */
    public long id;

    private String name;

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
}
