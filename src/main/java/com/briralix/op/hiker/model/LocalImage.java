/*
 * Describes one image found on the device, with its id, paths, folder, name, size text, date and a
 * selection flag, and passes it between components as a Parcelable. writeToParcel and CREATOR must
 * keep the same field order. compareTo sorts images so that newer dates come first.
 */
package com.briralix.op.hiker.model;

import android.os.Parcel;
import android.os.Parcelable;

public class LocalImage implements Parcelable,Comparable<LocalImage> {

	private int imageID;
	private String thumbnailsPath;
	private String originalPath;
	private String folderName;
	private String displayName;
	private String size;
	private long date;
	private boolean isSelected = false;
	
	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String mDisplayName) {
        this.displayName = mDisplayName;
    }

    public int getImageID() {
		return imageID;
	}

	public void setImageID(int mImageID) {
		this.imageID = mImageID;
	}

	public String getThumbnailsPath() {
		return thumbnailsPath;
	}
	
	public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String mFolderName) {
        this.folderName = mFolderName;
    }

    public void setThumbnailsPath(String mThumbnailsPath) {
		this.thumbnailsPath = mThumbnailsPath;
	}
    
	public String getSize() {
        return size;
    }

    public void setSize(String mSize) {
        this.size = mSize;
    }
    
    public String getOriginalPath() {
        return originalPath;
    }

    public void setOriginalPath(String mOriginalPath) {
        this.originalPath = mOriginalPath;
    }

    public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Reads the fields in exactly the order writeToParcel writes them: int id, thumbnail path,
	 * size, original path, folder, display name, selection flag, date. Reordering either side
	 * would put values into the wrong fields.
	 */
	public static final Parcelable.Creator<LocalImage> CREATOR = new Parcelable.Creator<LocalImage>() {
		@Override
		public LocalImage createFromParcel(Parcel source) {
			LocalImage mlocalImage = new LocalImage();
			mlocalImage.setImageID(source.readInt());
			mlocalImage.setThumbnailsPath(source.readString());
			mlocalImage.setSize((source.readString()));
			mlocalImage.setOriginalPath((source.readString()));
			mlocalImage.setFolderName(source.readString());
			mlocalImage.setDisplayName(source.readString());
			// The flag was written as a one-element boolean array, so it is read back into an
			// array of length one.
			boolean[] b = new boolean[1];
			source.readBooleanArray(b);
			mlocalImage.setSelected(b[0]);
			mlocalImage.setDate(source.readLong());
			return mlocalImage;
		}

		@Override
		public LocalImage[] newArray(int size) {
			return new LocalImage[size];
		}
	};

	@Override
	public void writeToParcel(Parcel dest, int flag) {
		dest.writeInt(imageID);
		dest.writeString(thumbnailsPath);
		dest.writeString(size);
		dest.writeString(originalPath);
		dest.writeString(folderName);
        dest.writeString(displayName);
		// Written as a one-element array to match readBooleanArray in CREATOR.
		dest.writeBooleanArray(new boolean[] {isSelected});
		dest.writeLong(date);
	}

	@Override
	public int compareTo(LocalImage another) {
		// Sorts by date, newest first. A date of 200 compared with 100 returns -1, so sorted lists
		// put the newest image at the front.
		return date>another.date?-1:(date==another.date?0:1);
	}
	
}
