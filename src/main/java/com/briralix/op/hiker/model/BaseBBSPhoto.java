/*
 * A stored BBS photo: a picture string, its width and height, and the id of its post. It can also
 * be passed between Android components as a Parcelable. writeToParcel and CREATOR have to move the
 * same five values in the same order: id, picture, width, height and bbsId. Adding a field means
 * changing both in step.
 */
package com.briralix.op.hiker.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnore;

public class BaseBBSPhoto extends BaseEntity implements Comparable<BaseBBSPhoto>, Serializable,
        Parcelable {
    private static final long serialVersionUID = 1L;
    @JsonIgnore
    public static final Parcelable.Creator<BaseBBSPhoto> CREATOR = new Creator<BaseBBSPhoto>() {

        @Override
        public BaseBBSPhoto[] newArray(int size) {
            return new BaseBBSPhoto[size];
        }

        @Override
        public BaseBBSPhoto createFromParcel(Parcel source) {
            // Reads values back in the exact order writeToParcel wrote them. A mismatch would
            // shift every later value, for example putting width into height.
            BaseBBSPhoto photo = new BaseBBSPhoto();
            photo.setId(source.readLong());
            photo.setPicture(source.readString());
            photo.setWidth(source.readInt());
            photo.setHeight(source.readInt());
            photo.setBbsId(source.readLong());
            return photo;
        }
    };

    @DatabaseField
    private String picture;
    @DatabaseField
    private int width;
    @DatabaseField
    private int height;
    @DatabaseField
    private long bbsId;

    @Override
    public int compareTo(BaseBBSPhoto another) {
        return 1;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writing picture as a string allows null; the other four values are written as
        // primitives.
        dest.writeLong(getId());
        dest.writeString(getPicture());
        dest.writeInt(getWidth());
        dest.writeInt(getHeight());
        dest.writeLong(getBbsId());
    }

    /**
     * Static access to the serialization id, so it is not read through an instance.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    /**
     * @return the picture
     */
    public String getPicture() {
        return picture;
    }

    /**
     * @param picture
     *            the picture to set
     */
    public void setPicture(String picture) {
        this.picture = picture;
    }

    /**
     * @return the width
     */
    public int getWidth() {
        return width;
    }

    /**
     * @param width
     *            the width to set
     */
    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * @return the height
     */
    public int getHeight() {
        return height;
    }

    /**
     * @param height
     *            the height to set
     */
    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * @return the bbsId
     */
    public long getBbsId() {
        return bbsId;
    }

    /**
     * @param bbsId
     *            the bbsId to set
     */
    public void setBbsId(long bbsId) {
        this.bbsId = bbsId;
    }

}
