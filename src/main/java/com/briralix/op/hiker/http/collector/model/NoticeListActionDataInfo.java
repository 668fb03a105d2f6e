/*
 * A serializable payload for a notice action. It holds the object the action refers to, an
 * optional comment, a title and a list of pictures, each as a plain field with a getter and
 * setter.
 */
package com.briralix.op.hiker.http.collector.model;

import com.briralix.op.hiker.http.HttpSerializer;

import java.io.Serializable;
import java.util.List;

public class NoticeListActionDataInfo implements Serializable {
    private MsgObject object;
    private MsgComment comment;
    private MsgTitle title;
    /**
     * As in MsgTitle, this names PictureInfo as the list element class for HttpSerializer.
     */
    @HttpSerializer.JSONSerializeAnnotation(actualClass = PictureInfo.class)
    private List<PictureInfo> pictures;
    
    public MsgObject getObject() {
        return object;
    }

    public void setObject(MsgObject object) {
        this.object = object;
    }

    public MsgComment getComment() {
        return comment;
    }

    public void setComment(MsgComment comment) {
        this.comment = comment;
    }
    
    public MsgTitle getTitle() {
        return title;
    }

    public void setTitle(MsgTitle title) {
        this.title = title;
    }

    public List<PictureInfo> getPictures() {
        return pictures;
    }

    public void setPictures(List<PictureInfo> pictures) {
        this.pictures = pictures;
    }
}
