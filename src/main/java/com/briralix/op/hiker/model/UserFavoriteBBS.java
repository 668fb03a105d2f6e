/*
 * Extends BaseBBS with three child lists, for pictures, categories and comments, each typed by a
 * subclass declared in this package.
 */
package com.briralix.op.hiker.model;

import com.briralix.op.hiker.model.base.BaseBBS;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UserFavoriteBBS extends BaseBBS implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Each list starts as an empty ArrayList, so the getters return non-null until a setter passes
     * null. The setters keep the given list itself, and the getters return that same instance, so
     * changes made through either side are shared.
     */
    private List<UserFavoriteBBSPhoto> pictures = new ArrayList<UserFavoriteBBSPhoto>();

    private List<UserFavoriteBBSCat> bbsCats = new ArrayList<UserFavoriteBBSCat>();

    private List<UserFavoriteBBSComment> comments = new ArrayList<UserFavoriteBBSComment>();

    public List<UserFavoriteBBSPhoto> getPictures() {
        return pictures;
    }

    public void setPictures(List<UserFavoriteBBSPhoto> pictures) {
        this.pictures = pictures;
    }

    public List<UserFavoriteBBSCat> getBbsCats() {
        return bbsCats;
    }

    public void setBbsCats(List<UserFavoriteBBSCat> bbsCats) {
        this.bbsCats = bbsCats;
    }

    public List<UserFavoriteBBSComment> getComments() {
        return comments;
    }

    public void setComments(List<UserFavoriteBBSComment> comments) {
        this.comments = comments;
    }

}
