/*
 * Describes one image picked for a travelog: where it sits on the device (name, bucket, path,
 * folder, time), its selection state, size, thumbnail, coordinates, address, caption, location
 * text and a compressed-file path. It is a plain Parcelable holder whose writeToParcel and
 * CREATOR.createFromParcel mirror each other field by field, so the object can be passed in
 * Intents or Bundles. Only the fields listed in writeToParcel survive that trip.
 */
package com.briralix.op.hiker.ui.post.model;

import android.os.Parcel;
import android.os.Parcelable;

public class TravelogImageSelectPhoto implements Parcelable {

    /**
     * Not written to the parcel, so a copy restored by CREATOR has 0 here.
     */
    private long mLocalId;
    private String mName;
    private String mBuckedId;
    private String mBucketName;
    private String mImagePath;
    private String mFolderPath;
    private long mTime;
    /**
     * Stored as given; this class checks no allowed values.
     */
    private int mState;
    /**
     * Also outside the parcel layout; a restored copy holds null.
     */
    private String mQiniuPath;
    private String mThumbnail;
    private int mWidht;
    private int mHeight;
    /**
     * Coordinates default to 0.0 until set and are parcelled as doubles, keeping full precision.
     */
    private double lat;
    private double lng;
    private String address;
    private String desc;

    private String location;
    /**
     * Path of a compressed copy when one is set; it is null until then, and a null string comes
     * back through the parcel as null.
     */
    private String mImagePathCompressed;

    public long getLocalId() {
        return mLocalId;
    }

    public void setLocalId(long localId) {
        this.mLocalId = localId;
    }

    public String getThumbnail() {
        return mThumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.mThumbnail = thumbnail;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public String getBuckedId() {
        return mBuckedId;
    }

    public void setBuckedId(String buckedId) {
        this.mBuckedId = buckedId;
    }

    public String getBucketName() {
        return mBucketName;
    }

    public void setBucketName(String bucketName) {
        this.mBucketName = bucketName;
    }

    public String getImagePath() {
        return mImagePath;
    }

    public void setImagePath(String imagePath) {
        this.mImagePath = imagePath;
    }

    public long getTime() {
        return mTime;
    }

    public void setTime(long time) {
        this.mTime = time;
    }

    public int getState() {
        return mState;
    }

    public void setState(int state) {
        this.mState = state;
    }

    public String getQiniuPath() {
        return mQiniuPath;
    }

    public void setQiniuPath(String qiniuPath) {
        this.mQiniuPath = qiniuPath;
    }

    public int getWidht() {
        return mWidht;
    }

    public void setWidht(int widht) {
        this.mWidht = widht;
    }

    public int getHeight() {
        return mHeight;
    }

    public void setHeight(int height) {
        this.mHeight = height;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getImagePathCompressed() {
        return mImagePathCompressed;
    }

    public void setImagePathCompressed(String imagePathCompressed) {
        this.mImagePathCompressed = imagePathCompressed;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getFolderPath() {
        return mFolderPath;
    }

    public void setFolderPath(String folderPath) {
        this.mFolderPath = folderPath;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mName);
        dest.writeString(mBucketName);
        dest.writeString(mBuckedId);
        dest.writeString(mImagePath);
        dest.writeLong(mTime);
        dest.writeInt(mState);
        dest.writeInt(mWidht);
        dest.writeInt(mHeight);
        dest.writeString(mThumbnail);
        dest.writeDouble(lat);
        dest.writeDouble(lng);
        dest.writeString(address);
        dest.writeString(desc);
        dest.writeString(location);
        dest.writeString(mImagePathCompressed);
        dest.writeString(mFolderPath);
    }

    public static final Parcelable.Creator<TravelogImageSelectPhoto> CREATOR = new Parcelable.Creator<TravelogImageSelectPhoto>() {
        @Override
        public TravelogImageSelectPhoto createFromParcel(Parcel source) {
            TravelogImageSelectPhoto photo = new TravelogImageSelectPhoto();
            photo.setName(source.readString());
            photo.setBucketName(source.readString());
            photo.setBuckedId(source.readString());
            photo.setImagePath(source.readString());
            photo.setTime(source.readLong());
            photo.setState(source.readInt());
            photo.setWidht(source.readInt());
            photo.setHeight(source.readInt());
            photo.setThumbnail(source.readString());
            // Latitude first, then longitude, matching writeToParcel; reversing them would still
            // read without error but would swap the coordinates.
            photo.setLat(source.readDouble());
            photo.setLng(source.readDouble());
            photo.setAddress(source.readString());
            photo.setDesc(source.readString());
            photo.setLocation(source.readString());
            photo.setImagePathCompressed(source.readString());
            photo.setFolderPath(source.readString());
            return photo;
        }

        @Override
        public TravelogImageSelectPhoto[] newArray(int size) {
            return new TravelogImageSelectPhoto[size];
        }
    };
}
