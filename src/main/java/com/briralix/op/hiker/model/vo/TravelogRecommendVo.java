/*
 * Extends TravelogVo with three ORMLite columns: the recommend list type, a sticky flag and a view
 * count.
 */
package com.briralix.op.hiker.model.vo;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * Recommended travelog. recommendType picks the list it belongs to.
 */
public class TravelogRecommendVo extends TravelogVo implements Serializable {

    private static final long serialVersionUID = 1L;

    @DatabaseField
    private int recommendType;

    /**
     * Starts false, so a row is not sticky unless setSticky(true) is called; the getter is
     * isSticky().
     */
    @DatabaseField
    private boolean isSticky;

    /**
     * A separate column from TravelogVo's browseCount; setting one does not change the other.
     */
    @DatabaseField
    private int viewCount;

    public int getRecommendType() {
        return recommendType;
    }

    public void setRecommendType(int recommendType) {
        this.recommendType = recommendType;
    }

    public boolean isSticky() {
        return isSticky;
    }

    public void setSticky(boolean sticky) {
        this.isSticky = sticky;
    }

    public int getViewCount() {
        return viewCount;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }
}
