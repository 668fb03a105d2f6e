package com.briralix.op.hiker.ui.post.model;

import java.util.ArrayList;

/**
 * One folder of the device's photos in the image pickers: its name, its path (the key the pickers
 * group photos by), the number of photos and the photos themselves.
 */
public class TravelogImageSelectFolder {
    private String mFileName;
    private String mPath;
    private int mCount;
    private ArrayList<TravelogImageSelectPhoto> mAllImages = new ArrayList<TravelogImageSelectPhoto>();

    public String getFileName() {
        return mFileName;
    }

    public void setFileName(String fileName) {
        this.mFileName = fileName;
    }

    public String getPath() {
        return mPath;
    }

    public void setPath(String path) {
        this.mPath = path;
    }

    public int getCount() {
        return mCount;
    }

    public void setCount(int count) {
        this.mCount = count;
    }

    /**
     * The folder's own list, never null; pickers add photos to it directly.
     */
    public ArrayList<TravelogImageSelectPhoto> getAllImages() {
        return mAllImages;
    }
}
