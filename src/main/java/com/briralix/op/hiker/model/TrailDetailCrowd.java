package com.briralix.op.hiker.model;

import com.briralix.op.hiker.model.base.BaseTrailCrowd;

import java.io.Serializable;

/**
 * Crowd shown on the trail detail page with the number of people who chose it.
 */
public class TrailDetailCrowd extends BaseTrailCrowd implements Serializable {

    private static final long serialVersionUID = 1L;

    private int count;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
