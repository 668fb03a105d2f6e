/*
 * Holds an album's name, the path of its cover thumbnail and an integer size, all as public fields
 * filled by the constructor.
 */
package com.briralix.op.hiker.model;

/**
 * Represent for image's album.
 */
public class LocalImageDictionaryInfo {

    public String name;
    public String thumbnailsCoverPath;
    public int size;

    public LocalImageDictionaryInfo(String mname, String mThumbnailsCoverPath, int mSize) {
        this.name = mname;
        this.thumbnailsCoverPath = mThumbnailsCoverPath;
        this.size = mSize;
    }
}
