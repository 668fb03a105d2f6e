// Stand-in for the UMeng social SDK (com.umeng.socialize.media.UMImage): the image of a share, from
// a bitmap or a URL, with a title and the link it opens.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {

    final Bitmap mBitmap;
    final String mUrl;
    String mTitle;
    String mTargetUrl;

    public UMImage(Context context, Bitmap bitmap) {
        mBitmap = bitmap;
        mUrl = null;
    }

    public UMImage(Context context, String url) {
        mBitmap = null;
        mUrl = url;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setTargetUrl(String targetUrl) {
        mTargetUrl = targetUrl;
    }
}
