/*
 * Holds one photo attached to a post comment (post id, URL, photo id, width and height) and
 * parcels it so that a list of them can be nested inside PostCommentModel.
 */
package com.briralix.op.hiker.ui.post.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PostCommentPhotoModel implements Parcelable {
    private long mPostId;
    private String mPhotoUrl;
    private long mPhotoId;
    /**
     * Size as given by whoever set it; no range is checked and both default to 0.
     */
    private int mWidth;
    private int mHeight;

    public long getPostId() {
        return mPostId;
    }

    public void setPostId(long postId) {
        this.mPostId = postId;
    }

    public String getPhotoUrl() {
        return mPhotoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.mPhotoUrl = photoUrl;
    }

    public long getPhotoId() {
        return mPhotoId;
    }

    public int getWidth() {
        return mWidth;
    }

    public void setWidth(int width) {
        this.mWidth = width;
    }

    public int getHeight() {
        return mHeight;
    }

    public void setHeight(int height) {
        this.mHeight = height;
    }

    public void setPhotoId(long photoId) {
        this.mPhotoId = photoId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(mPostId);
        dest.writeString(mPhotoUrl);
        dest.writeLong(mPhotoId);
        dest.writeInt(mWidth);
        dest.writeInt(mHeight);
    }

    public static final Parcelable.Creator<PostCommentPhotoModel> CREATOR = new Parcelable.Creator<PostCommentPhotoModel>() {
        @Override
        public PostCommentPhotoModel createFromParcel(Parcel source) {
            // Reads in the order written; swapping two reads of the same type, such as the two
            // longs, would not fail but would silently exchange post id and photo id.
            PostCommentPhotoModel photo = new PostCommentPhotoModel();
            photo.setPostId(source.readLong());
            photo.setPhotoUrl(source.readString());
            photo.setPhotoId(source.readLong());
            photo.setWidth(source.readInt());
            photo.setHeight(source.readInt());
            return photo;
        }

        @Override
        public PostCommentPhotoModel[] newArray(int size) {
            return new PostCommentPhotoModel[size];
        }
    };
}
