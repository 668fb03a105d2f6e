/*
 * Declares a list of IImage entries that can be counted, indexed, looked up by Uri, shrunk by
 * index or by image, queried for bucket ids and closed.
 */
package com.briralix.op.hiker.lib.crop.gallery;

import android.net.Uri;

import java.util.HashMap;

/**
 * ImageList interface
 *
 */
public interface IImageList {
    public void close();
    public int getCount();
    public boolean isEmpty();
    public int getImageIndex(IImage image);
    public IImage getImageAt(int i);
    public IImage getImageForUri( Uri uri );
    public boolean removeImageAt( int i );
    public boolean removeImage( IImage image );
    public HashMap<String,String> getBucketIds();
}
