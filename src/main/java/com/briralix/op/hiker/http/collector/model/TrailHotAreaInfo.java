package com.briralix.op.hiker.http.collector.model;

import com.briralix.op.hiker.model.TrailHotArea;

/**
 * A popular trail area.
 */
public class TrailHotAreaInfo {

    private long id;
    private String name;

    public TrailHotArea getTrailHotArea() {
        TrailHotArea area = new TrailHotArea();
        area.setId(id);
        area.setName(name);
        return area;
    }
}
