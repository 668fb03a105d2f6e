/*
 * Holds a list of TagCollectorInfo tags whose getter never returns null. copyToTrailTag appends
 * one TrailNewTag model per tag to a caller's list.
 */
package com.briralix.op.hiker.http.collector;

import com.briralix.op.hiker.http.HttpSerializer;
import com.briralix.op.hiker.http.collector.model.TagCollectorInfo;
import com.briralix.op.hiker.model.TrailNewTag;

import java.util.ArrayList;
import java.util.List;

public class TagListCollector extends BaseCollector {
    @HttpSerializer.JSONSerializeAnnotation(actualClass=TagCollectorInfo.class)
    private List<TagCollectorInfo> tags;

    /**
     * When tags is null, stores a new empty list, so later calls share that instance.
     */
    public List<TagCollectorInfo> getTags() {
        if (tags == null) {
            tags = new ArrayList<TagCollectorInfo>();
        }
        return tags;
    }

    public void setTags(List<TagCollectorInfo> tags) {
        this.tags = tags;
    }
    
    /**
     * Appends instead of replacing: items already in trailTags stay, and one new TrailNewTag per
     * tag follows in order. A null argument gets a new list, which is returned. The tag id goes
     * into setCrowdsId. For example, 2 items passed in plus 3 tags give a list of 5.
     */
    public List<TrailNewTag> copyToTrailTag(List<TrailNewTag> trailTags){
        if(trailTags == null){
            trailTags = new ArrayList<TrailNewTag>();
        }
        
        if(tags != null){
            TrailNewTag trailNewTag;
            for (TagCollectorInfo tag : tags) {
                trailNewTag = new TrailNewTag();
                trailNewTag.setCrowdsId(tag.getId());
                trailNewTag.setDescription(tag.getDescription());
                trailNewTag.setName(tag.getName());
                trailNewTag.setType(tag.getType());
                trailTags.add(trailNewTag);
            }
        }
        
        return trailTags;
    }

    /**
     * Prints the superclass text, then each tag's toString joined with no separator.
     */
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(super.toString());

        if (tags != null) {
            for (TagCollectorInfo t : tags) {
                builder.append(t.toString());
            }
        }

        return builder.toString();
    }

}
