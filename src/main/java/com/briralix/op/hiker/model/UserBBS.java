/*
 * Extends BaseBBS with three lists: photos, categories and comments. Each starts as an empty
 * ArrayList, so the getters return non-null until a setter passes null. The getters return the
 * live list, so adding to it changes this object, and the setters keep the caller's list rather
 * than copying it.
 */
package com.briralix.op.hiker.model;

import com.briralix.op.hiker.model.base.BaseBBS;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UserBBS extends BaseBBS implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<UserBBSPhoto> pictures = new ArrayList<UserBBSPhoto>();

    private List<UserBBSCat> bbsCats = new ArrayList<UserBBSCat>();

    private List<UserBBSComment> comments = new ArrayList<UserBBSComment>();

    public List<UserBBSPhoto> getPictures() {
        return pictures;
    }

    public void setPictures(List<UserBBSPhoto> pictures) {
        this.pictures = pictures;
    }

    public List<UserBBSCat> getBbsCats() {
        return bbsCats;
    }

    public void setBbsCats(List<UserBBSCat> bbsCats) {
        this.bbsCats = bbsCats;
    }

    public List<UserBBSComment> getComments() {
        return comments;
    }

    public void setComments(List<UserBBSComment> comments) {
        this.comments = comments;
    }
}
