package com.briralix.op.hiker.http.collector.model;

import com.briralix.op.hiker.model.TrailTrait;

/**
 * A trait of a trail, such as a kind of scenery; enable is 1 when the trail has it.
 */
public class TrailTraitsInfo {

    private long id;
    private String name;
    private String url;
    private int enable;

    public TrailTrait getTrailTraitsInfo() {
        TrailTrait trait = new TrailTrait();
        trait.setId(id);
        trait.setName(name);
        trait.setUrl(url);
        trait.setEnable(enable == 1);
        return trait;
    }
}
