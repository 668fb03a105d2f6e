/*
 * Holds a total count and a list of UserInfo kept in the fans field, which getFollows and
 * setFollows read and write.
 */
package com.briralix.op.hiker.http.collector;

import com.briralix.op.hiker.http.HttpSerializer;
import com.briralix.op.hiker.http.collector.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class FanListCollector extends BaseCollector {

    private int                   total;
    
    @HttpSerializer.JSONSerializeAnnotation(actualClass=UserInfo.class)
    private List<UserInfo> fans;

    /**
     * When fans is null, creates and stores an empty list on this call, so callers never get null
     * and items they add stay in this collector.
     */
    public List<UserInfo> getFollows() {
        if (fans == null) {
            fans = new ArrayList<UserInfo>();
        }
        return fans;
    }

    public void setFollows(List<UserInfo> follows) {
        this.fans = follows;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
