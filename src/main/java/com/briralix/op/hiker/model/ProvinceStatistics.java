/*
 * Serializable holder that keeps only a province name, read and written through its getter and
 * setter.
 */
package com.briralix.op.hiker.model;

import java.io.Serializable;

/**
 * Number of items per province.
 */
public class ProvinceStatistics implements Serializable {

    private static final long serialVersionUID = 1L;

    private String provinceName;

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }
}
