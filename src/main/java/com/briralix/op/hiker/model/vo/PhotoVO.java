/*
 * Adds to BasePicture two path strings with built-in relative defaults and an album id.
 */
package com.briralix.op.hiker.model.vo;

import com.briralix.op.hiker.model.BasePicture;

/*
 * save photo details .
 * 
 */
public class PhotoVO extends BasePicture {
    private static final long serialVersionUID = 1L;
    /**
     * Both paths start at fixed default album paths, so they are non-null until a setter passes
     * null.
     */
    private String pathN = "album/default_pathn.jpg";
    private String pathMO = "album/default_pathmo.jpg";
    /**
     * The boxed album id is null until set.
     */
    private Long photoAlbumId;

    public String getPathN() {
        return pathN;
    }

    public void setPathN(String pathN) {
        this.pathN = pathN;
    }

    public String getPathMO() {
        return pathMO;
    }

    public void setPathMO(String pathMO) {
        this.pathMO = pathMO;
    }

    public Long getPhotoAlbumId() {
        return photoAlbumId;
    }

    public void setPhotoAlbumId(Long photoAlbumId) {
        this.photoAlbumId = photoAlbumId;
    }
}
