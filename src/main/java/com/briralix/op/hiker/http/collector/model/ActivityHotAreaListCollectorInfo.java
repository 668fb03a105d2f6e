/*
 * Holds one hot-area entry and copies its id, name and sequence onto an ActivityHotArea.
 */
package com.briralix.op.hiker.http.collector.model;

import com.briralix.op.hiker.model.ActivityHotArea;

/**
 * A popular activity destination, in the server's order.
 */
public class ActivityHotAreaListCollectorInfo {

    private long id;
    private String name;
    private int sequence;

    /**
     * hotArea must not be null; its three fields are overwritten, and nothing is returned.
     */
    public void copyTo(ActivityHotArea hotArea) {
        hotArea.setId(id);
        hotArea.setName(name);
        hotArea.setSequence(sequence);
    }
}
