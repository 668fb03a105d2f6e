package com.briralix.op.hiker.model.vo;

/**
 * Pairs a left and a right item for a two-column list.
 */

public class PhotoAlbumList {

    /**
     * Either side may be null, for example when a list has an odd number of items.
     */
    public TravelogVo leftList;
    public TravelogVo rightList;

    public PhotoAlbumList(TravelogVo leftList, TravelogVo rightList) {
        super();
        this.leftList = leftList;
        this.rightList = rightList;
    }

}
