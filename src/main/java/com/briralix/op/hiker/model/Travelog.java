/*
 * Extends BaseTravelog with one ORMLite source column, read and set through its getter and setter,
 * and is Serializable.
 */
package com.briralix.op.hiker.model;

import com.briralix.op.hiker.model.base.BaseTravelog;
import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * Travelog as cached for the trail pages.
 */
public class Travelog extends BaseTravelog implements Serializable {

    private static final long serialVersionUID = 1L;

    @DatabaseField
    private String source;

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
