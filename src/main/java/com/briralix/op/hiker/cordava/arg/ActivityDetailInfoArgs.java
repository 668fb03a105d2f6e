package com.briralix.op.hiker.cordava.arg;

/**
 * Arguments of onItemClick on the activity detail page: the index of the tapped photo.
 */
public class ActivityDetailInfoArgs extends BasePluginArgs {

    private int index;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
