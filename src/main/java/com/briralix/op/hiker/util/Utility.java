package com.briralix.op.hiker.util;

import android.content.Context;

public class Utility {

    /**
     * Shrinks the image file at path in place to the size that posts are uploaded at (see
     * ImageUtil.toFixedSize). A file already small enough is left as it is.
     */
    public static void revitionPostImageSize(Context context, String path) {
        ImageUtil.compressImage(path, path);
    }
}
