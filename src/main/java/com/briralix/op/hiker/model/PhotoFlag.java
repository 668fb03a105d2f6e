/*
 * Records a flag on one photo: the album and photo ids, an operate code, a path, an upload date
 * and the owning profile. operate starts at Constants.PHOTO_FLAG_OPERATE_NOHANDLE and holds that
 * code until setOperate changes it. None of these fields carries an ORMLite annotation.
 */
package com.briralix.op.hiker.model;

import com.briralix.op.hiker.util.Constants;

import java.io.Serializable;
import java.util.Date;

public class PhotoFlag extends BaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long albumId;
    private Long photoId;
    /**
     * Boxed Byte, so setOperate(null) is accepted, and getOperate may then return null.
     */
    private Byte operate = Constants.PHOTO_FLAG_OPERATE_NOHANDLE;
    private String pathQ;
    private Date uploadDate;
    private Profile photoOwner;
    public Long getPhotoId() {
        return photoId;
    }
    public void setPhotoId(Long photoId) {
        this.photoId = photoId;
    }
    public Byte getOperate() {
        return operate;
    }
    public void setOperate(Byte operate) {
        this.operate = operate;
    }
    public Profile getPhotoOwner() {
        return photoOwner;
    }
    public void setPhotoOwner(Profile photoOwner) {
        this.photoOwner = photoOwner;
    }
    
    public Date getUploadDate() {
        return uploadDate;
    }
    public void setUploadDate(Date uploadDate) {
        this.uploadDate = uploadDate;
    }
    public Long getAlbumId() {
        return albumId;
    }
    public void setAlbumId(Long albumId) {
        this.albumId = albumId;
    }
    public String getPathQ() {
        return pathQ;
    }
    public void setPathQ(String pathQ) {
        this.pathQ = pathQ;
    }
}
