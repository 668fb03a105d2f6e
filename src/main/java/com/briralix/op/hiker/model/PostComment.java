package com.briralix.op.hiker.model;

import com.briralix.op.hiker.model.base.BasePhoto;
import com.j256.ormlite.field.DatabaseField;

import java.util.List;

/**
 * Comment on a post. parentId and postId are Long, so null means unset.
 */
public class PostComment extends BaseEntity {

    private static final long serialVersionUID = 1L;

    @DatabaseField
    private String mContent;

    @DatabaseField
    private Long mParentId;

    @DatabaseField
    private Long mPostId;

    /**
     * mPictures is not a column, so pictures are not restored by a database load and must be set
     * again.
     */
    private List<BasePhoto> mPictures;

    /**
     * @return the mContent
     */
    public String getContent() {
        return mContent;
    }

    /**
     * @param content
     *            the mContent to set
     */
    public void setContent(String content) {
        this.mContent = content;
    }

    /**
     * @return the mParentId
     */
    public Long getParentId() {
        return mParentId;
    }

    /**
     * @param parentId
     *            the mParentId to set
     */
    public void setParentId(Long parentId) {
        this.mParentId = parentId;
    }

    /**
     * @return the mPostId
     */
    public Long getPostId() {
        return mPostId;
    }

    /**
     * @param postId
     *            the mPostId to set
     */
    public void setPostId(Long postId) {
        this.mPostId = postId;
    }

    public List<BasePhoto> getPictures() {
        return mPictures;
    }

    public void setPictures(List<BasePhoto> pictures) {
        this.mPictures = pictures;
    }

}
