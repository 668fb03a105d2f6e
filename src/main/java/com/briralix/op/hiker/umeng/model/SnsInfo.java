package com.briralix.op.hiker.umeng.model;

import android.graphics.Bitmap;

/**
 * Content of one share: a title, a text, the link the share opens and an image, given as a URL
 * (mImage) or as a bitmap (mBitmap, which wins when both are set).
 */
public class SnsInfo {

    public String mTitle;

    public String mContent;

    public String mLink;

    public String mImage;

    public Bitmap mBitmap;

    @Override
    public String toString() {
        return "SnsInfo [mTitle=" + mTitle + ", mContent=" + mContent + ", mLink=" + mLink
                + ", mImage=" + mImage + "]";
    }
}
