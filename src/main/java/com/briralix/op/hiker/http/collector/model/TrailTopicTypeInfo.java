package com.briralix.op.hiker.http.collector.model;

import com.briralix.op.hiker.model.TrailTopicType;

/**
 * A topic that groups recommended trails; is_new is 1 for a new topic.
 */
public class TrailTopicTypeInfo {

    private long id;
    private String name;
    private String url;
    private int is_new;

    public TrailTopicType getTrailTopicType() {
        TrailTopicType type = new TrailTopicType();
        type.setId(id);
        type.setName(name);
        type.setUrl(url);
        type.setIsNew(is_new == 1);
        return type;
    }
}
