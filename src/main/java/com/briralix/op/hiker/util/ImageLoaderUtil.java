/*
 * Shows images in views through the Universal Image Loader, with a static soft-reference bitmap
 * cache and a small admission scheme in front of the loader. Public helpers append a size suffix
 * to the URL and pick a placeholder drawable, then most of them reach displayImage(url, view,
 * defRID, listener). That method tags the view with the URL, serves a cached bitmap at once, and
 * otherwise either starts the load or queues it. Running requests sit in mImageList and waiting
 * ones in mImageUnloadInfo. ImageLoadingQueueListener removes a finished load from the list and
 * starts the next queued request whose view still carries its URL, and completion callbacks
 * compare the view's tag with the loaded URI so a reused view does not keep an outdated bitmap.
 */
package com.briralix.op.hiker.util;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;

import com.briralix.op.hiker.HiKingApp;
import com.briralix.op.hiker.R;
import com.briralix.op.hiker.ui.widget.ProgressImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ImageLoaderUtil {

    private static final String LOG_TAG = ImageLoaderUtil.class.getSimpleName();

    /**
     * Keyed by the URL exactly as passed in, suffix included. Soft references let the VM reclaim
     * bitmaps under memory pressure, and getCachedBitmap drops entries whose bitmap is gone.
     */
    private static HashMap<String, SoftReference<Bitmap>> mImageCache = new HashMap<String, SoftReference<Bitmap>>();
    /**
     * Checked against mImageList before a load starts. Because the test is size <= 3, a request
     * arriving while three entries are running still starts, so up to four run at once.
     */
    private static final int MAX_THREAD_COUNT = 3;

    /**
     * Requests whose load has started and not yet reported failure, completion or cancellation;
     * each entry pairs a view with its URL.
     */
    private static List<ImageBean> mImageList = new ArrayList<ImageBean>();
    /**
     * FIFO of requests waiting for a slot; onImageLoadFinish drains it one request at a time, and
     * the scrolling path of displayImage empties it outright.
     */
    private static Queue<ImageBean> mImageUnloadInfo = new LinkedList<ImageBean>();

    public static final String LOCAL_IMAGE_SUF = ".thumb";

    // picture prefix for local
    public static final String LOCAL_IMAGE_PRE = "file://";
    public static final String LOCAL_IMAGE_DRA = "drawable://";
    // modes for local picture
    public static final String LOCAL_IMAGE_MODE_LARGE = "!hv2m2w800h800qhi";
    public static final String LOCAL_IMAGE_MODE_NORMAL = "!hv2m2w480h480qhi";
    public static final String LOCAL_IMAGE_MODE_SMALL = "!hv2m2w220h220qhi";
    private static final int IMAGE_VIEW_SIZE = 10;
    /**
     * Map from local path to the views waiting on it; addLoadingImage drops the oldest view once a
     * list holds more than ten, so a list never exceeds eleven.
     */
    private static HashMap<String, List<ImageView>> mLoadingImage = new HashMap<String, List<ImageView>>();


    public static void displayImage(String url, ImageView imageView, boolean isScrolling) {
        displayImage(url, imageView, R.drawable.default_load, isScrolling);
    }

    public static void displayImage(String url, ImageView imageView) {
        displayImage(url, imageView, R.drawable.default_load);
    }

    /**
     * Wraps the caller's listener so that a successful load is also cached under url. Completion
     * is reported with url rather than the loader's URI, so callers see the key they passed in.
     */
    public static void displayImage(final String url, ImageView imageView, final ImageLoadingListener listener) {
        displayImage(url, imageView, R.drawable.default_load, new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String arg0, View arg1) {
                if (listener != null) {
                    listener.onLoadingStarted(arg0, arg1);
                }
            }

            @Override
            public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
                if (listener != null) {
                    listener.onLoadingFailed(arg0, arg1, arg2);
                }
            }

            @Override
            public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
                cacheImage(url, arg2);
                if (listener != null) {
                    listener.onLoadingComplete(url, arg1, arg2);
                }
            }

            @Override
            public void onLoadingCancelled(String arg0, View arg1) {
                if (listener != null) {
                    listener.onLoadingCancelled(arg0, arg1);
                }
            }
        });
    }

    public static void displayAvatarImage(String url, ImageView imageView, boolean isScrolling) {
        // Only URLs with one particular host prefix get the avatar size suffix; empty and other
        // URLs pass through unchanged, and an empty one ends in the placeholder.
        displayImage(StrUtils.isEmpty(url) ? url : (url.startsWith("http://img01.photos.example/") ? url + "!iv2m1w64h64q75" : url), imageView, R.drawable.default_avatar, isScrolling);
    }

    public static void displayAvatarImage(String url, ImageView imageView) {
        displayImage(StrUtils.isEmpty(url) ? url : (url.startsWith("http://img01.photos.example/") ? url + "!iv2m1w64h64q75" : url), imageView, R.drawable.default_avatar);
    }

    public static void displayAvatarImageBigger(String url, ImageView imageView) {
        displayImage(StrUtils.isEmpty(url) ? url : (url.startsWith("http://img01.photos.example/") ? url + "!iv2m1w240h240q75" : url), imageView, R.drawable.default_avatar);
    }

    /**
     * Unlike the other avatar helpers, no suffix is added here; the listener wrapping matches the
     * displayImage overload above but with the avatar placeholder.
     */
    public static void displayAvatarImage(final String url, ImageView imageView, final ImageLoadingListener listener) {
        displayImage(url, imageView, R.drawable.default_avatar, new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String arg0, View arg1) {
                if (listener != null) {
                    listener.onLoadingStarted(arg0, arg1);
                }
            }

            @Override
            public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
                if (listener != null) {
                    listener.onLoadingFailed(arg0, arg1, arg2);
                }
            }

            @Override
            public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
                cacheImage(url, arg2);
                if (listener != null) {
                    listener.onLoadingComplete(url, arg1, arg2);
                }
            }

            @Override
            public void onLoadingCancelled(String arg0, View arg1) {
                if (listener != null) {
                    listener.onLoadingCancelled(arg0, arg1);
                }
            }
        });
    }

    /**
     * Skips the slot queue and the tag check: loadImage(String, View) serves from the cache or
     * fetches with the loader, then sets the bitmap as image or background.
     */
    public static void displayCoverImage(final String url, View view) {
        final String coverUrl = url;
        loadImage(coverUrl, view);
    }

    /**
     * @param defRID ：when the picture is failed to get, use this resource id as the default picture.
     * */
    public static void displayCoverImage(final String url, ImageView imageView, final int defRID) {
        final String coverUrl = url;
        // The bitmap is shown only if the view's tag still equals the loaded URI; otherwise the
        // placeholder is restored, because the view has been bound to another URL in the meantime.
        displayImage(coverUrl, imageView, defRID, new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String arg0, View arg1) {
            }

            @Override
            public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
            }

            @Override
            public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
                cacheImage(coverUrl, arg2);
                // arg1 is the view handed to the loader; the cast relies on it being an ImageView
                // whose String tag displayImage set just before.
                String tagUrl = (String) arg1.getTag();
                if (!StrUtils.isEmpty(tagUrl) && tagUrl.equals(arg0)) {
                    ((ImageView) arg1).setImageBitmap(arg2);
                } else {
                    ((ImageView) arg1).setImageResource(defRID);
                }
            }

            @Override
            public void onLoadingCancelled(String arg0, View arg1) {
            }
        });
    }

    public static void displayNormalImage(final String url, final View view) {
        loadImage(url, view);
    }

    /**
     * Replaces any earlier entry for the same key.
     */
    private static void cacheImage(String imageUri, Bitmap loadedImage) {
        mImageCache.put(imageUri, new SoftReference<Bitmap>(loadedImage));
    }

    private static void loadImage(final String url, final View loadedView) {
        // An empty URL does nothing and leaves the view's current content.
        if (!StrUtils.isEmpty(url)) {
            Bitmap bitmap2 = getCachedBitmap(url);
            if (bitmap2 != null) {
                setViewBackground(loadedView, bitmap2);
            } else {
                // The loader is called without a target view, so the bitmap is applied to the
                // captured loadedView rather than to the callback's view.
                ImageLoader.getInstance().loadImage(url, new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String arg0, View arg1) {
                    }

                    @Override
                    public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
                    }

                    @Override
                    public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
                        cacheImage(url, arg2);
                        setViewBackground(loadedView, arg2);

                    }

                    @Override
                    public void onLoadingCancelled(String arg0, View arg1) {
                    }
                });
            }
        }
    }

    /**
     * With isScrolling true no load starts: the view shows the cached bitmap or the placeholder,
     * and every waiting request is dropped; those views load only when the caller asks again with
     * isScrolling false.
     */
    public static void displayImage(String url, final ImageView imageView, int defRID, boolean isScrolling) {

        // The tag is set first, so a load still running for this view finds a mismatch when it
        // completes.
        imageView.setTag(url);

        if (isScrolling) {
            Bitmap bitmap = getCachedBitmap(url);
            if (bitmap == null) {
                imageView.setImageResource(defRID);
            } else {
                imageView.setImageBitmap(bitmap);
            }
            if (mImageUnloadInfo.size() > 0) {
                mImageUnloadInfo.clear();
            }
        } else {
            displayImage(url, imageView, defRID);
        }
    }

    /**
     * Default completion handling: caches under url, then applies the bitmap only if the view's
     * tag still equals the loader's URI, otherwise resets the view to defRID.
     */
    public static void displayImage(final String url, final ImageView imageView, final int defRID) {
        displayImage(url, imageView, defRID, new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String arg0, View arg1) {

            }

            @Override
            public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {

            }

            @Override
            public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
                cacheImage(url, arg2);
                // Example: a view bound to A is rebound to B before A finishes; its tag is then B,
                // so A's completion restores the placeholder and B's own load sets the bitmap
                // later.
                String tagUrl = (String) imageView.getTag();
                if (!StrUtils.isEmpty(tagUrl) && tagUrl.equals(arg0)) {
                    imageView.setImageBitmap(arg2);
                } else {
                    imageView.setImageResource(defRID);
                }

            }

            @Override
            public void onLoadingCancelled(String arg0, View arg1) {

            }
        });
    }

    /**
     * Core path shared by most display helpers.
     */
    public static void displayImage(final String url, final ImageView imageView, int defRID, final ImageLoadingListener listener) {
        imageView.setTag(url);

        // Empty URL: placeholder only, and the listener is never called.
        if (StrUtils.isEmpty(url)) {
            imageView.setImageResource(defRID);
        } else {
            Bitmap bitmap = getCachedBitmap(url);
            // Cache hit: no slot is used, and the listener gets onLoadingComplete with url before
            // this method returns.
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
                if (listener != null) {
                    listener.onLoadingComplete(url, imageView, bitmap);
                }
            } else {
                // The placeholder stays up while the request runs or waits in the queue.
                imageView.setImageResource(defRID);

                // The view's earlier load gives up its slot: the loader drops that load, sometimes
                // without any callback.
                for (int i = 0; i < mImageList.size(); i++) {
                    if (mImageList.get(i).imageView == imageView) {
                        mImageList.remove(i);
                        break;
                    }
                }

                // start loading while few loads are running, otherwise queue the request
                if (mImageList.size() <= MAX_THREAD_COUNT) {
                    // The entry is added before the load starts, so if the loader reports the end
                    // of the load before returning, onImageLoadFinish still finds the entry and
                    // frees it.
                    ImageBean ii = new ImageBean();
                    ii.imageView = imageView;
                    ii.listener = listener;
                    ii.url = url;

                    mImageList.add(ii);

                    loadImage(url, imageView, listener);
                } else {
                    ImageBean ii = new ImageBean();
                    ii.imageView = imageView;
                    ii.listener = listener;
                    ii.url = url;

                    // An earlier queued request for the same view is not removed, so one view can
                    // have several queued entries; onImageLoadFinish skips the outdated ones by
                    // checking the tag.
                    mImageUnloadInfo.add(ii);
                }

            }
        }
    }

    /**
     * Parses a mode string into {width, height}. It keeps {320, 320} when the string does not
     * fully match the pattern or when no size digits are found.
     */
    private static int[] getWidthHeight(String mode) {
        int[] attr = { 320, 320 };
        String w = null;
        String h = null;
        Pattern p = Pattern.compile("[hv]{2}[0-9]{1}[m]{1}[0-9]{1,2}[w]{0,1}[0-9]{0,3}[h]{0,1}[0-9]{0,3}[q]{0,1}[a-z]*");
        Matcher m = p.matcher(mode);

        if (m.matches()) {
            // Example: for "hv2m2w800h800qhi", s is "2m2w800h800qhi", with w at 3, h at 7 and q at
            // 11; both come before q, so the last branch takes the digits between w and h and
            // between h and q, 800 and 800.
            String s = mode.replace("hv", "");
            int bigW = s.indexOf("w");
            int bigH = s.indexOf("h");
            int q = s.indexOf("q");

            if (bigW == -1) {
                // Only an h size given before q: that one number serves for both dimensions.
                if (bigH <= q && bigH != -1) {
                    h = s.substring(bigH + 1, q);
                    w = h;
                }
            } else if (bigH > q || bigH == -1) {
                // A w size with no h before q: the w number serves for both dimensions.
                w = s.substring(bigW + 1, q);
                h = w;
            } else {
                h = s.substring(bigW + 1, bigH);
                w = s.substring(bigH + 1, q);
            }
        }

        if (!StrUtils.isEmpty(w) && !StrUtils.isEmpty(h)) {
            try {
                // If the width parses but the height does not, attr keeps the new width and the
                // default height.
                attr[0] = Integer.valueOf(w);
                attr[1] = Integer.valueOf(h);
            } catch (NumberFormatException e) {
            }
        }

        return attr;

    }

    private static void loadImage(final String url, final ImageView imageView, final ImageLoadingListener listener) {
        if (url != null && (url.startsWith("file://") || url.startsWith("drawable://"))) {
            getImageFromLocalPath(url, imageView, new ImageLoadingQueueListener(listener, url));
        } else {
            ImageLoader.getInstance().displayImage(url, imageView, HiKingApp.getDefaultDisplayImageOptions(), new ImageLoadingQueueListener(listener, url), new ImageLoadingProgressListener() {
                @Override
                public void onProgressUpdate(String imageUri, View view, int current, int total) {
                    if (imageView instanceof ProgressImageView) {
                        ProgressImageView progressImageView = (ProgressImageView) imageView;
                        // Progress as a fraction of the total, e.g. 512 of 2048 bytes gives 0.25.
                        progressImageView.updateProgress((float) current / (float) total);
                    }
                }
            });
        }
    }

    private static void getImageFromLocalPath(final String path, ImageView imageView, ImageLoadingListener listener) {

        // Any "!" mode suffix is stripped before loading, so the loader receives the plain path.
        String splitPath = path;
        // attr[0]:width;attr[1] :height
        if (path.contains("!")) {
            String[] splits = path.split("!");
            int[] attr = getWidthHeight(splits[1]);
            final int width = attr[0];
            final int height = attr[1];
            splitPath = splits[0];
        }

        // The tag becomes the stripped path, the same string the loader then reports as the URI.
        imageView.setTag(splitPath);
        // No disk or memory caching in the loader for local images; EXIF orientation is applied,
        // the image is scaled exactly to the view, and it is decoded as RGB_565, two bytes per
        // pixel.
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheOnDisc(false).cacheInMemory(false).considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        ImageLoader.getInstance().displayImage(splitPath, imageView, options, listener);
    }

    private static void addLoadingImage(String localPath, final ImageView imageView) {
        List<ImageView> imageList = mLoadingImage.get(localPath);
        if (imageList == null) {
            imageList = new ArrayList<ImageView>();
            imageList.add(imageView);
        } else {
            if (imageList.size() > IMAGE_VIEW_SIZE) {
                imageList.remove(0);
            }
            imageList.add(imageView);
        }

        mLoadingImage.put(localPath, imageList);
    }

    /**
     * Decodes a file at reduced size, falling back to reading the path as a URL; returns null for
     * an empty path or when both attempts fail.
     */
    public static Bitmap loadImageFromLocalPath(String localPath, int width, int height) {
        Bitmap bitmap = null;

        if (StrUtils.isEmpty(localPath)) {
            return bitmap;
        } else {
            try {
                BitmapFactory.Options newOpts = new BitmapFactory.Options();
                // The first pass reads only the dimensions: it fills outWidth and outHeight and
                // returns no bitmap.
                newOpts.inJustDecodeBounds = true;
                int be = 1;
                bitmap = BitmapFactory.decodeFile(localPath, newOpts);
                newOpts.inJustDecodeBounds = false;
                int w = newOpts.outWidth;
                int h = newOpts.outHeight;
                float hh = height;
                float ww = width;

                // The sample factor comes from the longer side and is truncated: a 2000x1000 file
                // with width 800 gives 2000/800 = 2.5, so 2. A square image, or one already within
                // bounds, keeps 1.
                if (w > h && w > ww) {
                    be = (int) (newOpts.outWidth / ww);
                } else if (w < h && h > hh) {
                    be = (int) (newOpts.outHeight / hh);
                }
                newOpts.inSampleSize = be;

                bitmap = BitmapFactory.decodeFile(localPath, newOpts);

            } catch (OutOfMemoryError e) {
                // Running out of memory returns at once without the URL fallback; bitmap is still
                // null here, because the bounds pass returns none.
                return bitmap;
            } catch (Exception e) {
                System.out.print("error");
            }

            if (bitmap == null) {

                try {

                    // Fallback: the path is opened as a URL, so a plain path with no scheme throws
                    // MalformedURLException and the method returns null.
                    URL imageUrl = new URL(localPath);
                    Object ii = imageUrl.getContent();
                    InputStream is = (InputStream) ii;
                    try {
                        bitmap = BitmapFactory.decodeStream(is);

                    } catch (OutOfMemoryError e) {
                    } finally {
                        if (is != null) {
                            is.close();
                        }
                    }

                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }

            return bitmap;
        }
    }

    /**
     * An ImageView gets the bitmap as its image; any other view gets it as a background
     * BitmapDrawable built with the app's resources. setBackground exists only from Jelly Bean, so
     * older versions use setBackgroundDrawable.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private static void setViewBackground(View view, Bitmap bm) {

        if (view instanceof ImageView) {
            ((ImageView) view).setImageBitmap(bm);
        } else {
            BitmapDrawable bd = new BitmapDrawable(HiKingApp.getContext().getResources(), bm);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                view.setBackground(bd);
            } else {
                view.setBackgroundDrawable(bd);
            }
        }
    }

    /**
     * Returns the live bitmap for url, or null. An entry whose soft reference was cleared is
     * removed, so the map does not keep dead keys.
     */
    private static Bitmap getCachedBitmap(String url) {
        Bitmap bitmap = null;
        if (mImageCache.containsKey(url)) {
            SoftReference<Bitmap> bm = mImageCache.get(url);

            if (bm != null) {
                bitmap = bm.get();
            } else {
                mImageCache.remove(url);
            }

            if (bitmap != null) {
                return bitmap;
            } else {
                mImageCache.remove(url);
            }
        }

        return null;
    }

    public static void displayImageSmallDefault(String url, ImageView imageView, boolean isScrolling) {
        displayImageSmall(url, imageView, R.drawable.default_image_load, isScrolling);
    }

    public static void displayImageSmallTransparent(String url, ImageView imageView, boolean isScrolling) {
        displayImageSmall(url, imageView, R.drawable.transparent, isScrolling);
    }

    public static void displayImageSmallNoPhoto(String url, ImageView imageView) {
        displayImageSmall(url, imageView, R.drawable.art_nophoto, false);
    }

    public static void displayImageSmall(String url, ImageView imageView, boolean isScrolling) {
        displayImageSmall(url, imageView, R.drawable.default_load, isScrolling);
    }

    public static void displayImageSmall(String url, ImageView imageView) {
        displayImageSmall(url, imageView, R.drawable.default_load, false);
    }

    public static void displayImageSmall(String url, ImageView imageView, int defaultId, boolean isScrolling) {
        // The suffix is appended without any check, so the URL passed on is never empty and the
        // empty-URL branch of displayImage is not reached from here.
        displayImage(url + "!iv2m1w240h240q75", imageView, defaultId, isScrolling);
    }

    public static void displayImageSmall320(String url, ImageView imageView) {
        displayImage(url + "!iv2m1w320h320q75", imageView);
    }

    public static void displayImageSmall4v3(String url, ImageView imageView, boolean isScrolling) {
        displayImage(url + "!iv2m1w240h320q75", imageView, isScrolling);
    }

    public static void displayTrailIcon(String url, ImageView imageView) {
        displayImage(url + "!iv2m1w120h120q75", imageView, R.drawable.transparent);
    }

    public static void displayImageMiniClub(String url, ImageView imageView, boolean isScrolling) {
        displayImageMini(url, imageView, R.drawable.default_icon_club, isScrolling);
    }

    public static void displayImageMiniDefault(String url, ImageView imageView) {
        displayImageMini(url, imageView, R.drawable.default_load, false);
    }

    public static void displayImageMini(String url, ImageView imageView, int defaultId, boolean isScrolling) {
        displayImage(url + "!iv2m1w64h64q75", imageView, defaultId, isScrolling);
    }

    public static void displayImageBig7v3(String url, ImageView imageView) {
        displayImage(url + "!iv2m1w720h300q75", imageView);
    }

    public static void displayImageBig16v9(String url, ImageView imageView) {
        displayImageBig16v9(url, imageView, false);
    }

    public static void displayImageBig16v9(String url, ImageView imageView, boolean isScrolling) {
        displayImage(url + "!iv2m1w720h405q75", imageView, isScrolling);
    }

    public static void displayImageBig4v3(String url, ImageView imageView) {
        displayImage(url + "!iv2m1w720h540q75", imageView);
    }

    public static void displayImageBig(String url, DisplayImageOptions options, ImageLoadingListener listener) {
        url = url.startsWith(LOCAL_IMAGE_PRE) ? url : url + "!iv2m2w720q75";
        options = options == null ? HiKingApp.getDefaultDisplayImageOptions() : options;
        ImageLoader.getInstance().loadImage(url, options, listener);
    }

    public static void displayImageBigBlue(String url, ImageView imageView) {
        displayImageBig(url, imageView, R.drawable.bkg_i_titlebar_720x600, false);
    }

    public static void displayImageBigDefault(String url, ImageView imageView, boolean isScrolling) {
        displayImageBig(url, imageView, R.drawable.default_load, isScrolling);
    }

    public static void displayImageBig(String url, ImageView imageView) {
        displayImageBig(url, imageView, R.drawable.default_load, false);
    }

    public static void displayImageBig(String url, ImageView imageView, int defaultId, boolean isScrolling) {
        displayImage(url + "!iv2m2w720q75", imageView, defaultId, isScrolling);
    }

    public static void displayImageBig(String url, ImageView imageView, ImageLoadingListener listener) {
        displayImageBig(url, imageView, R.drawable.default_load, listener);
    }

    public static void displayImageBig(String url, ImageView imageView, int defaultId, ImageLoadingListener listener) {
        url = url.startsWith("http") ? url + "!iv2m2w720q75" : LOCAL_IMAGE_PRE + url;
        displayImage(url, imageView, defaultId, listener);
    }

    /**
     * Listener wrapper that frees the request's slot in mImageList when its load ends, then lets a
     * queued request start.
     */
    private static class ImageLoadingQueueListener implements ImageLoadingListener {

        private ImageLoadingListener listener;
        private String url;

        public ImageLoadingQueueListener(ImageLoadingListener listener, String url) {
            this.listener = listener;
            this.url = url;
        }

        @Override
        public void onLoadingStarted(String imageUri, View view) {
            if (listener != null) {
                listener.onLoadingStarted(imageUri, view);
            }
            // Every callback except this one ends in onImageLoadFinish. A request therefore
            // keeps its slot until the load ends, not only until loading starts.
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            if (listener != null) {
                listener.onLoadingFailed(imageUri, view, failReason);
            }
            onImageLoadFinish(view, -1);
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (listener != null) {
                listener.onLoadingComplete(imageUri, view, loadedImage);
            }
            onImageLoadFinish(view, -1);
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {
            if (listener != null) {
                listener.onLoadingCancelled(imageUri, view);
            }
            onImageLoadFinish(view, -1);
        }

        /**
         * Removes only the first running entry of this view with this listener's url and, when
         * one was removed, starts at most one queued request. Every finish passes -1 as the
         * progress.
         */
        private void onImageLoadFinish(View view, float progress) {
            if (view instanceof ProgressImageView) {
                ProgressImageView imageView = (ProgressImageView) view;
                imageView.updateProgress(progress);
            }

            boolean released = false;
            for (int i = 0; i < mImageList.size(); i++) {
                ImageBean ii = mImageList.get(i);
                // Both url and view must match: a request whose entry was already removed when its
                // view was rebound frees nothing, so its late callback starts no extra queued
                // load.
                if (ii.url.equals(url) && ii.imageView == view) {
                    mImageList.remove(i);
                    released = true;
                    break;
                }
            }

            // Queued entries whose view now carries another URL are dropped. The loop stops after
            // starting one valid request or when the queue runs empty; for example, with [A for
            // v1, now tagged B; C for v2], A is dropped and C starts.
            while (released && !mImageUnloadInfo.isEmpty()) {
                ImageBean ii = mImageUnloadInfo.poll();
                if (ii != null && ii.url.equals(ii.imageView.getTag())) {
                    mImageList.add(ii);
                    loadImage(ii.url, ii.imageView, ii.listener);
                    break;
                }
            }
        }
    }

    /**
     * One display request: the target view, its URL and the caller's listener.
     */
    private static class ImageBean {
        public String url;
        public ImageView imageView;
        public ImageLoadingListener listener;
    }
}
