package com.briralix.op.hiker.lib.crop.gallery;

import android.net.Uri;

/**
 * One image of an IImageList, known by the URI of its full-size picture.
 */
public interface IImage {
    public Uri fullSizeImageUri();
}
