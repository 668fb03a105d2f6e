/*
 * Holds two ORMLite-stored strings, base and testString. It offers setters only, so shown code
 * never reads them back.
 */
package com.briralix.op.hiker.model;

import com.j256.ormlite.field.DatabaseField;

public class BaseModel {
    @DatabaseField
    private String base;
    @DatabaseField
    private String testString;

    public void setBase(String base) {
        this.base = base;
    }

    public void setTestString(String testString) {
        this.testString = testString;
    }
}
