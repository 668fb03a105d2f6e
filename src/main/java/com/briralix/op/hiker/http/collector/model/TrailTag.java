package com.briralix.op.hiker.http.collector.model;

import com.briralix.op.hiker.model.TrailTrait;

/**
 * A tag of a trail, read as a trait of the trail.
 */
public class TrailTag {

    private long id;
    private String name;
    private String url;

    public TrailTrait getTrailTraitsInfo() {
        TrailTrait trait = new TrailTrait();
        trait.setId(id);
        trait.setName(name);
        trait.setUrl(url);
        trait.setEnable(true);
        return trait;
    }
}
