/*
 * Extends a base forum post with lists of its pictures, comments and categories. Each list starts
 * empty, so getters return a non-null list until a setter passes null; setters store the given
 * list itself and getters return that same list, so changes made through either side are shared.
 */
package com.briralix.op.hiker.model.vo;

import com.briralix.op.hiker.model.BBSCat;
import com.briralix.op.hiker.model.BBSComment;
import com.briralix.op.hiker.model.BBSPhoto;
import com.briralix.op.hiker.model.base.BaseBBS;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/*
 * save all BBS details .
 * 
 */
public class BBSVO extends BaseBBS implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<BBSPhoto> pictures = new ArrayList<BBSPhoto>();

    private List<BBSComment> comments = new ArrayList<BBSComment>();

    private List<BBSCat> bbsCats = new ArrayList<BBSCat>();

    public List<BBSPhoto> getPictures() {
        return pictures;
    }

    public void setPictures(List<BBSPhoto> pictures) {
        this.pictures = pictures;
    }

    public List<BBSComment> getComments() {
        return comments;
    }

    public void setComments(List<BBSComment> comments) {
        this.comments = comments;
    }

    public List<BBSCat> getBbsCats() {
        return bbsCats;
    }

    public void setBbsCats(List<BBSCat> bbsCats) {
        this.bbsCats = bbsCats;
    }

}
