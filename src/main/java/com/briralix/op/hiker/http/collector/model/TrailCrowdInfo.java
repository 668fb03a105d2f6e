/*
 * Holds one crowd category from collector data: id, name, count and description. It builds three
 * crowd model objects from it, and each builder creates a fresh object and marks it enabled. Only
 * getTrailDetailCrowdInfo carries the count.
 */
package com.briralix.op.hiker.http.collector.model;

import com.briralix.op.hiker.model.TrailDetailCrowd;
import com.briralix.op.hiker.model.TrailScoreCrowd;
import com.briralix.op.hiker.model.base.BaseTrailCrowd;

public class TrailCrowdInfo {

    // "id": 1,
    // "name": "徒步",
    // "description": "Many people"
    private long id;

    private String name;

    /**
     * Copied only by getTrailDetailCrowdInfo.
     */
    private int count;

    private String description;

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

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Count is not copied, and setEnabel is always given true.
     */
    public BaseTrailCrowd getTrailCrowdInfo() {
        BaseTrailCrowd t = new BaseTrailCrowd();
        t.setId(this.id);
        t.setName(this.name);
        t.setDescription(this.description);
        t.setEnabel(true);
        return t;
    }

    /**
     * Same mapping as the no-argument overload, plus the user id and trail score id supplied by
     * the caller.
     */
    public TrailScoreCrowd getTrailCrowdInfo(long userId, long trailScoreId) {
        TrailScoreCrowd t = new TrailScoreCrowd();
        t.setId(this.id);
        t.setName(this.name);
        t.setUserId(userId);
        t.setTrailScoreId(trailScoreId);
        t.setDescription(this.description);
        t.setEnabel(true);
        return t;
    }

    public TrailDetailCrowd getTrailDetailCrowdInfo() {
        TrailDetailCrowd detailCrowd = new TrailDetailCrowd();
        detailCrowd.setId(id);
        detailCrowd.setName(name);
        detailCrowd.setCount(count);
        detailCrowd.setDescription(description);
        detailCrowd.setEnabel(true);

        return detailCrowd;
    }

    /**
     * Count is left out of this text.
     */
    @Override
    public String toString() {
        return super.toString() + "id=" + this.id + ";" + "name="
                + this.name + ";" + "description=" + description + ";";
    }
}
