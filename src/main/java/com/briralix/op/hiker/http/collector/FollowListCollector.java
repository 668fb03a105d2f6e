/*
 * Holds a total count and a list of UserInfo follows, whose getter replaces a null list with a
 * stored empty one.
 */
package com.briralix.op.hiker.http.collector;

import com.briralix.op.hiker.http.HttpSerializer;
import com.briralix.op.hiker.http.collector.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class FollowListCollector extends BaseCollector {
    
    
    private int total;

    @HttpSerializer.JSONSerializeAnnotation(actualClass=UserInfo.class)
    private List<UserInfo> follows;

    /**
     * On a null list, creates and keeps an empty ArrayList, so later calls return that same
     * instance and anything added to it is kept.
     */
    public List<UserInfo> getFollows() {
        if (follows == null) {
            follows = new ArrayList<UserInfo>();
        }
        return follows;
    }

    public void setFollows(List<UserInfo> follows) {
        this.follows = follows;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }  
    
}
