/*
 * Holds a title, content text, a trail_id, a bbs_catid and a list of PictureInfo items for
 * creating a post, with plain getters and setters. toString prints the superclass text first, then
 * each scalar field as a name=value pair, then the pictures.
 */
package com.briralix.op.hiker.http.collector;

import com.briralix.op.hiker.http.HttpSerializer;
import com.briralix.op.hiker.http.collector.model.PictureInfo;

import java.util.List;

public class CreateBBSCollector extends BaseCollector {

    private String     title;
    private String     content;
    private long       trail_id;
    private long       bbs_catid;
    /**
     * The annotation hands HttpSerializer the class PictureInfo, which is the same element type
     * the list's generic declares.
     */
    @HttpSerializer.JSONSerializeAnnotation(actualClass=PictureInfo.class)
    private List<PictureInfo> pictures;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getTrail_id() {
        return trail_id;
    }

    public void setTrail_id(long trail_id) {
        this.trail_id = trail_id;
    }

    public long getBbs_catid() {
        return bbs_catid;
    }

    public void setBbs_catid(long bbs_catid) {
        this.bbs_catid = bbs_catid;
    }

    public List<PictureInfo> getPictures() {
        return pictures;
    }

    public void setPictures(List<PictureInfo> pictures) {
        this.pictures = pictures;
    }
    
    /**
     * Each scalar pair ends with a semicolon. Each picture's own toString follows with no
     * separator. A null list adds nothing, so a null list and an empty list print the same text.
     */
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(super.toString());
        builder.append("title=");
        builder.append(title);
        builder.append(";");
        builder.append("content=");
        builder.append(content);
        builder.append(";");
        builder.append("trail_id=");
        builder.append(trail_id);
        builder.append(";");
        builder.append("bbs_catid=");
        builder.append(bbs_catid);
        builder.append(";");

        if (pictures != null) {
            for (PictureInfo pictureInfo : pictures) {
                builder.append(pictureInfo.toString());
            }
        }

        return builder.toString();
    }
}
