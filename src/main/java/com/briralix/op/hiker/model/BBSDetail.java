/*
 * A full BBS post built on BaseBBS that also carries its photos and categories. Neither list is
 * annotated, so they are not stored in the post's table.
 */
package com.briralix.op.hiker.model;

import com.briralix.op.hiker.model.base.BaseBBS;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BBSDetail extends BaseBBS implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Both lists start empty, so the getters return a non-null list unless a setter was passed
     * null.
     */
    private List<BBSDetailPhoto> pictures = new ArrayList<BBSDetailPhoto>();

    private List<BBSDetailCat> bbsCats = new ArrayList<BBSDetailCat>();

    /**
     * @return the pictures
     */
    public List<BBSDetailPhoto> getPictures() {
        return pictures;
    }

    /**
     * @param pictures
     *            the pictures to set
     */
    public void setPictures(List<BBSDetailPhoto> pictures) {
        this.pictures = pictures;
    }

    /**
     * @return the bbsCats
     */
    public List<BBSDetailCat> getBbsCats() {
        return bbsCats;
    }

    /**
     * @param bbsCatList
     *            the bbsCats to set
     */
    public void setBbsCats(List<BBSDetailCat> bbsCatList) {
        this.bbsCats = bbsCatList;
    }

}
