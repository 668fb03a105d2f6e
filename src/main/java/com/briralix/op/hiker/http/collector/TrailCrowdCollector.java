/*
 * Holds a list of TrailCrowdInfo crowds and copies them into a caller's list through two copyTo
 * forms. One adds a BaseTrailCrowd per item, and the other adds a TrailScoreCrowd built with a
 * user id and a trail score id.
 */
package com.briralix.op.hiker.http.collector;

import com.briralix.op.hiker.http.HttpSerializer;
import com.briralix.op.hiker.http.collector.model.TrailCrowdInfo;
import com.briralix.op.hiker.model.TrailScoreCrowd;
import com.briralix.op.hiker.model.base.BaseTrailCrowd;

import java.util.ArrayList;
import java.util.List;

public class TrailCrowdCollector extends BaseCollector {

    @HttpSerializer.JSONSerializeAnnotation(actualClass = TrailCrowdInfo.class)
    private List<TrailCrowdInfo> crowds;

    public List<TrailCrowdInfo> getCrowds() {
        return crowds;
    }

    public void setCrowds(List<TrailCrowdInfo> crowds) {
        this.crowds = crowds;
    }

    /**
     * Adds to the caller's list in place and returns nothing, so callers see the results through
     * the list they passed. Each crowd contributes one element from getTrailCrowdInfo(), in list
     * order.
     */
    public void copyTo(List<BaseTrailCrowd> types) {
        if (types == null) {
            types = new ArrayList<BaseTrailCrowd>();
        }

        if (crowds != null) {
            for (TrailCrowdInfo trailCrowdInfo : crowds) {
                types.add(trailCrowdInfo.getTrailCrowdInfo());
            }
        }
    }
    
    /**
     * Works like the other copyTo, but passes userId and trailScoreId to each item so that every
     * TrailScoreCrowd carries them.
     */
    public void copyTo(List<TrailScoreCrowd> types, long userId, long trailScoreId) {
        if (types == null) {
            types = new ArrayList<TrailScoreCrowd>();
        }

        if (crowds != null) {
            for (TrailCrowdInfo trailCrowdInfo : crowds) {
                types.add(trailCrowdInfo.getTrailCrowdInfo(userId, trailScoreId));
            }
        }
    }

    /**
     * Uses the list's own toString, so items appear bracketed and comma-separated after the
     * superclass text, unlike siblings that join item strings directly.
     */
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(super.toString());
        if (crowds != null) {
            builder.append(crowds.toString());
        }
        return builder.toString();
    }
}
