/*
 * Holds one photo's fields as received in collector data and copies them into several photo model
 * types, or back from one. copyTo is the shared core that fills id, picture, size, description and
 * the two counts. copy2Photo and the two-argument copy2CommendPhoto add a created date through
 * copy2BasePhoto. The copyToBBSPhoto overloads copy only id, picture and size. When a null target
 * is passed, copyTo, copy2CommendPhoto(photo, day), copyToPostPhoto and the copyToBBSPhoto
 * overloads create a new instance; copy2Photo and the one-argument copy2CommendPhoto write into
 * the photo they are given.
 */
package com.briralix.op.hiker.http.collector.model;

import com.briralix.op.hiker.model.BBSDetailPhoto;
import com.briralix.op.hiker.model.BBSPhoto;
import com.briralix.op.hiker.model.CommendPhoto;
import com.briralix.op.hiker.model.Photo;
import com.briralix.op.hiker.model.PostPhoto;
import com.briralix.op.hiker.model.UserBBSPhoto;
import com.briralix.op.hiker.model.UserFavoriteBBSPhoto;
import com.briralix.op.hiker.model.base.BasePhoto;
import com.briralix.op.hiker.util.StrUtils;

public class PictureInfo {

    /**
     * Kept as a string. Every copy method turns it into a long with StrUtils.toLong, passing 0 as
     * the default, and copyFrom turns the long id back with StrUtils.toStr.
     */
    private String picture_id;      // photo id

    private String picture;         // photo name

    private int width;

    private int height;

    private String description;

    private int up_count;

    private int comment_count;

    /**
     * Int flag rather than boolean: isLike reads only the exact value 1 as liked, and setIsLike
     * writes 1 or 0.
     */
    private int is_like;
    
    /**
     * The photo must be non-null because it is dereferenced at once. The favored flag comes from
     * isLike, and copyTo never touches it.
     */
    public void copy2Photo(Photo photo, long day) {
        photo.setFavored(isLike());
        copy2BasePhoto(photo, day);
    }

    /**
     * Photo id and base id are both taken from picture_id, so the two always hold the same value
     * after this call.
     */
    public CommendPhoto copy2CommendPhoto(CommendPhoto photo, long day) {
        if (null == photo) {
            photo = new CommendPhoto();
        }

        photo.setPhotoId(StrUtils.toLong(picture_id, 0));
        copy2BasePhoto(photo, day);

        return photo;
    }

    /**
     * Unlike the two-argument overload, it creates no instance when given null and sets no created
     * date, so the caller's existing date is kept.
     */
    public void copy2CommendPhoto(CommendPhoto photo) {

        photo.setPhotoId(StrUtils.toLong(picture_id, 0));

        copyTo(photo);
    }

    /**
     * The created date is written after copyTo, so it always comes from the day argument.
     */
    private void copy2BasePhoto(BasePhoto photo, long day) {

        copyTo(photo);

        photo.setCreatedDate(day);
    }

    /**
     * Returns the instance that was passed in, or a new BasePhoto when given null. Subclass
     * targets keep their extra fields untouched.
     */
    public BasePhoto copyTo(BasePhoto photo) {
        if (null == photo) {
            photo = new BasePhoto();
        }
        photo.setId(StrUtils.toLong(picture_id, 0));
        photo.setPicture(picture);
        photo.setWidth(width);
        photo.setHeight(height);
        photo.setDescription(description);
        photo.setFavorCount(up_count);
        photo.setCommentsNum(comment_count);

        return photo;
    }

    public PostPhoto copyToPostPhoto(PostPhoto photo) {
        if (null == photo) {
            photo = new PostPhoto();
        }
        copyTo(photo);

        return photo;
    }

    /**
     * This overload and the three below it copy only id, picture, width and height. Description,
     * favor count and comment count are not carried into these types.
     */
    public BBSPhoto copyToBBSPhoto(BBSPhoto photo) {
        if (null == photo) {
            photo = new BBSPhoto();
        }

        photo.setId(StrUtils.toLong(picture_id, 0));
        photo.setPicture(picture);
        photo.setWidth(width);
        photo.setHeight(height);
        return photo;
    }

    public BBSDetailPhoto copyToBBSPhoto(BBSDetailPhoto photo) {
        if (null == photo) {
            photo = new BBSDetailPhoto();
        }

        photo.setId(StrUtils.toLong(picture_id, 0));
        photo.setPicture(picture);
        photo.setWidth(width);
        photo.setHeight(height);
        return photo;
    }

    public UserBBSPhoto copyToBBSPhoto(UserBBSPhoto photo) {
        if (null == photo) {
            photo = new UserBBSPhoto();
        }

        photo.setId(StrUtils.toLong(picture_id, 0));
        photo.setPicture(picture);
        photo.setWidth(width);
        photo.setHeight(height);
        return photo;
    }

    public UserFavoriteBBSPhoto copyToBBSPhoto(UserFavoriteBBSPhoto photo) {
        if (null == photo) {
            photo = new UserFavoriteBBSPhoto();
        }

        photo.setId(StrUtils.toLong(picture_id, 0));
        photo.setPicture(picture);
        photo.setWidth(width);
        photo.setHeight(height);
        return photo;
    }

    /**
     * Reverse of copyTo. A null photo leaves every field unchanged, and is_like is never set from
     * the photo.
     */
    public void copyFrom(BasePhoto photo) {

        if (null != photo) {
            setPictureId(StrUtils.toStr(photo.getId(), ""));
            setPicture(photo.getPicture());
            setWidth(photo.getWidth());
            setHeight(photo.getHeight());
            setDescription(photo.getDescription());
            setUpCount(photo.getFavorCount());
            setCommentCount(photo.getCommentsNum());
        }
    }

    public String getPictureId() {
        return picture_id;
    }

    public void setPictureId(String picture_id) {
        this.picture_id = picture_id;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getUpCount() {
        return up_count;
    }

    public void setUpCount(int up_count) {
        this.up_count = up_count;
    }

    public int getCommentCount() {
        return comment_count;
    }

    public void setCommentCount(int comment_count) {
        this.comment_count = comment_count;
    }

    public boolean isLike() {
        return is_like == 1;
    }

    public void setIsLike(boolean is_like) {
        this.is_like = is_like ? 1 : 0;
    }

    /**
     * Output starts with Object's default class-and-hash text, followed by each field as
     * name=value pairs separated by semicolons.
     */
    @Override
    public String toString() {
        return super.toString() + "picture_id=" + this.picture_id + ";picture=" + this.picture + ";width="
                + this.width + ";height=" + this.height + ";description=" + this.description + ";up_count="
                + this.up_count + ";comment_count=" + this.comment_count + ";is_like=" + this.is_like + ";";
    }
}
