/*
 * Extends CityInfo with list display state: a tag string, a flag that makes a row show that tag
 * instead of the name, and a selection flag that shows the row's marker.
 */
package com.briralix.op.hiker.ui.city.model;

import com.briralix.op.hiker.model.CityInfo;

public class CityInfoItem extends CityInfo {
    private String mTag;

    private boolean mShowTag;

    private boolean mSelected;

    public String getTag() {
        return mTag;
    }

    public void setTag(String tag) {
        mTag = tag;
    }

    public boolean isShowTag() {
        return mShowTag;
    }

    public void setShowTag(boolean show) {
        mShowTag = show;
    }

    public boolean isSelected() {
        return mSelected;
    }

    public void setSelected(boolean selected) {
        mSelected = selected;
    }

}
