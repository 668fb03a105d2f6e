/*
 * Carries one comment on a post between Android components as a Parcelable: ids, creator name,
 * avatar URL and time, text, attached photos, comment and good counts, a like flag, a creation
 * date and a location. writeToParcel and CREATOR.createFromParcel are a pair that must read back
 * exactly the fields written, in the same order, because a Parcel holds no field names. The photo
 * list travels nested, each photo parcelled by PostCommentPhotoModel and rebuilt through its
 * CREATOR.
 */
package com.briralix.op.hiker.ui.post.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class PostCommentModel implements Parcelable {
    private long mId;
    private long mTravelogId;
    private String mCreatorName;
    private String mCreatorHeaderUrl;
    private long mCreatorTime;
    private String mDesc;
    /**
     * Comment photos; after a trip through a Parcel this is a new list built by the reader, not
     * the sender's instance.
     */
    private ArrayList<PostCommentPhotoModel> mListPhotos;
    private int mCommentCount;
    private int mGoodCount;
    private boolean mIsLike;
    private long mCreateDate;

    private String mLocation;

    public long getId() {
        return mId;
    }

    public void setId(long id) {
        this.mId = id;
    }

    public long getTravelogId() {
        return mTravelogId;
    }

    public void setTravelogId(long travelogId) {
        this.mTravelogId = travelogId;
    }

    public String getCreatorName() {
        return mCreatorName;
    }

    public void setCreatorName(String creatorName) {
        this.mCreatorName = creatorName;
    }

    public String getCreatorHeaderUrl() {
        return mCreatorHeaderUrl;
    }

    public void setCreatorHeaderUrl(String creatorHeaderUrl) {
        this.mCreatorHeaderUrl = creatorHeaderUrl;
    }

    public long getCreatorTime() {
        return mCreatorTime;
    }

    public void setCreatorTime(long creatorTime) {
        this.mCreatorTime = creatorTime;
    }

    public String getDesc() {
        return mDesc;
    }

    public void setDesc(String desc) {
        this.mDesc = desc;
    }

    public ArrayList<PostCommentPhotoModel> getListPhotos() {
        return mListPhotos;
    }

    public void setListPhotos(ArrayList<PostCommentPhotoModel> listPhotos) {
        this.mListPhotos = listPhotos;
    }

    public int getCommentCount() {
        return mCommentCount;
    }

    public void setCommentCount(int commentCount) {
        this.mCommentCount = commentCount;
    }

    public int getGoodCount() {
        return mGoodCount;
    }

    public void setGoodCount(int goodCount) {
        this.mGoodCount = goodCount;
    }

    public boolean isLike() {
        return mIsLike;
    }

    public void setIsLike(boolean isLike) {
        this.mIsLike = isLike;
    }

    public long getCreateDate() {
        return mCreateDate;
    }

    public void setCreateDate(long createDate) {
        this.mCreateDate = createDate;
    }

    public String getLocation() {
        return mLocation;
    }

    public void setLocation(String location) {
        this.mLocation = location;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(mId);
        dest.writeLong(mTravelogId);
        dest.writeString(mCreatorName);
        dest.writeString(mCreatorHeaderUrl);
        dest.writeLong(mCreatorTime);
        dest.writeTypedList(mListPhotos);
        dest.writeString(mDesc);
        dest.writeInt(mCommentCount);
        dest.writeInt(mGoodCount);
        // The flag is stored as one byte: 1 for true, 0 for false.
        if (mIsLike) {
            dest.writeByte((byte) 1);
        } else {
            dest.writeByte((byte) 0);
        }
        dest.writeLong(mCreateDate);
        dest.writeString(mLocation);
    }

    public static final Parcelable.Creator<PostCommentModel> CREATOR = new Parcelable.Creator<PostCommentModel>() {
        @Override
        public PostCommentModel createFromParcel(Parcel source) {
            // Built empty and filled through setters in exactly the order writeToParcel wrote the
            // values.
            PostCommentModel photo = new PostCommentModel();
            photo.setId(source.readLong());
            photo.setTravelogId(source.readLong());
            photo.setCreatorName(source.readString());
            photo.setCreatorHeaderUrl(source.readString());
            photo.setCreatorTime(source.readLong());
            // readTypedList fills a fresh list and needs the element CREATOR to rebuild each
            // photo.
            ArrayList<PostCommentPhotoModel> photos = new ArrayList<PostCommentPhotoModel>();
            source.readTypedList(photos, PostCommentPhotoModel.CREATOR);
            photo.setListPhotos(photos);
            photo.setDesc(source.readString());
            photo.setCommentCount(source.readInt());
            photo.setGoodCount(source.readInt());
            // Only the byte 1 means liked; any other value reads back as false.
            if (source.readByte() == 1) {
                photo.setIsLike(true);
            } else {
                photo.setIsLike(false);
            }
            photo.setCreateDate(source.readLong());
            photo.setLocation(source.readString());
            return photo;
        }

        @Override
        public PostCommentModel[] newArray(int size) {
            return new PostCommentModel[size];
        }
    };
}
