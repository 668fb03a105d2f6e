/*
 * Collector result carrying a list of BBS category entries, deserialized as BBSCatInfo elements.
 */
package com.briralix.op.hiker.http.collector.model;

import com.briralix.op.hiker.http.HttpSerializer;
import com.briralix.op.hiker.http.collector.BaseCollector;

import java.util.List;

public class TrailDetailExperienceListCollector extends BaseCollector {

    @HttpSerializer.JSONSerializeAnnotation(actualClass = BBSCatInfo.class)
    private List<BBSCatInfo> bbs;

    public List<BBSCatInfo> getBbs() {
        return bbs;
    }

    public void setBbs(List<BBSCatInfo> bbs) {
        this.bbs = bbs;
    }

}
