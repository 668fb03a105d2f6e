/*
 * Holds a favorite count for one photo, identified by photo and album ids, on top of BaseEntity's
 * fields.
 */
package com.briralix.op.hiker.model;

import java.io.Serializable;

public class FavoritePhoto extends BaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The boxed ids stay null until set, unlike favorCount, which defaults to 0.
     */
    private Long photoId;
    
    private Long photoAlbumId;
    
    private int favorCount;

    public Long getPhotoId() {
        return photoId;
    }

    public void setPhotoId(Long photoId) {
        this.photoId = photoId;
    }

    public Long getPhotoAlbumId() {
        return photoAlbumId;
    }

    public void setPhotoAlbumId(Long photoAlbumId) {
        this.photoAlbumId = photoAlbumId;
    }

    public int getFavorCount() {
        return favorCount;
    }

    public void setFavorCount(int favorCount) {
        this.favorCount = favorCount;
    }
    
}
