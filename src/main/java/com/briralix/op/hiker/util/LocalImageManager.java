/*
 * Loads local image files into ImageViews off the main thread and keeps the decoded bitmaps in a
 * memory cache with a size limit. displayImage shows a cached bitmap at once; otherwise it pushes
 * a request onto a stack. handleRequest sends one request at a time to a background loader thread,
 * whose handler decodes, downsamples, optionally rotates and caches the bitmap, then posts a reply
 * to a main-thread handler. That handler shows the bitmap only if the view's tag still holds the
 * same path, marks the loader idle and sends the next request. The stack, the in-flight queue and
 * the idle flag are used by the public entry points and the main-thread handler, never by the
 * loader thread.
 */
package com.briralix.op.hiker.util;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.media.ExifInterface;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import com.briralix.op.hiker.R;

import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Stack;

public class LocalImageManager {
    /**
     * Keys are the file path for plain requests, or the path followed by width and height for
     * sized ones: "/a.jpg" at 100x200 becomes "/a.jpg100200". Capacity is counted in bytes, as set
     * by sizeOf.
     */
    public LruCache<String, Bitmap> mMemoryCache;

    private static final int REQUEST = 1;
    private static final int REPLY = 2;
    private static final int STOP = 3;

    private static LocalImageManager mLocalImageManager = null;

    /**
     * Pending requests are taken last in, first out, so the most recently requested view loads
     * first. The stack holds at most one entry per ImageView.
     */
    private Stack<ImageReference> mImageStack = new Stack<ImageReference>();
    /**
     * Requests already sent to the loader. Because the idle flag allows only one request in
     * flight, this holds at most one entry, which the next REPLY removes to learn which view the
     * bitmap belongs to.
     */
    private Queue<ImageReference> mRequestQueue = new LinkedList<ImageReference>();
    private Handler mImageLoaderHandler;
    /**
     * False from the moment a request is sent until its reply is handled, which enforces the
     * one-at-a-time rule.
     */
    private boolean mImageLoaderIdle = true;

    /**
     * This handler is created during construction, and getInstance only constructs on the main
     * thread, so the no-argument Handler binds to the main looper and handleMessage runs there.
     */
    @SuppressLint("HandlerLeak")
    private Handler mImageManagerHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg != null) {
                switch (msg.what) {
                    case REPLY:
                        // Only one request is outstanding at a time, so the head of the queue is
                        // the request this bitmap was decoded for.
                        ImageReference imageRef = mRequestQueue.remove();
                        if (imageRef != null && imageRef.mImageView != null
                                && imageRef.mImageView.getTag() != null) {
                            if (imageRef.mUrl != null && msg.obj instanceof Bitmap) {
                                if (msg.obj != null) {
                                    Bitmap bitmap = (Bitmap) msg.obj;

                                    // If displayImage gave this view a different path after the
                                    // request was sent, the stale bitmap is not shown, although
                                    // the loader has already cached it.
                                    if (imageRef.mUrl.equals((String) imageRef.mImageView.getTag())) {
                                        setImageBitmap(imageRef.mImageView, bitmap);
                                    }
                                }
                            }
                        }
                        break;
                }
            }
            // Runs for every message, including a failed decode with no bitmap, so one unreadable
            // file does not stall later requests.
            mImageLoaderIdle = true;
            if (mImageLoaderHandler != null) {
                handleRequest();
            }
        }
    };

    private LocalImageManager(Context con) {
        int memClass = ((ActivityManager) con.getSystemService(Context.ACTIVITY_SERVICE))
                .getMemoryClass();
        // Caps the per-app memory class at 64 MB.
        memClass = memClass >= 64 ? 64 : memClass;
        // Takes a third of that class, in bytes: a class of 48 gives 1024*1024*48/3 = 16,777,216
        // bytes, and any class of 64 or more gives 22,369,621.
        int cacheSize = 1024 * 1024 * memClass / 3;
        mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
            protected int sizeOf(String key, Bitmap bitmap) {
                // Charges each entry its pixel bytes, so the limit above is a byte budget rather
                // than an entry count.
                return bitmap.getRowBytes() * bitmap.getHeight();
            }
        };
    }

    public static LocalImageManager getInstance(Context con) {
        // Rejecting calls made off the main thread keeps the reply handler bound to the main
        // looper.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new RuntimeException("instantiate error.");
        }
        // Later calls ignore their Context; only the first call sizes the cache.
        if (mLocalImageManager == null) {
            mLocalImageManager = new LocalImageManager(con);
        }
        return mLocalImageManager;
    }

    public void displayImage(ImageView imageView, String url, int resId) {
        if (imageView != null) {
            // Does nothing when the view is already tagged with this path, so repeated calls for
            // the same path neither reset the placeholder nor queue the load again.
            if (imageView.getTag() == null || !imageView.getTag().toString().equals(url)) {

                // A negative resId leaves the current image in place. Otherwise the placeholder
                // goes into the background (only if none is set) and the foreground image is
                // cleared.
                if (resId >= 0) {
                    if (imageView.getBackground() == null) {
                        imageView.setBackgroundResource(resId);
                    }
                    imageView.setImageDrawable(null);
                }
                // A null or empty path shows only the placeholder and leaves the old tag
                // unchanged.
                if (url != null && !url.equals("")) {
                    // The tag is set before any load so the reply handler can later check that the
                    // view still wants this path.
                    imageView.setTag(url);

                    Bitmap bitmap = mMemoryCache.get(url);

                    if (bitmap != null) {
                        setImageBitmap(imageView, bitmap);
                    } else {
                        queueImage(new ImageReference(imageView, url, resId));
                    }
                }
            }
        }
    }

    /**
     * Unlike the three-argument form, this resets the placeholder and reloads even when the tag
     * already matches, and it caches under the sized key. Width and height only choose that key
     * and enable rotation; decoding still targets about 120 pixels.
     */
    public void displayImage(ImageView imageView, String url, int resId, int width, int height) {
        if (imageView != null) {

            if (resId >= 0) {
                if (imageView.getBackground() == null) {
                    imageView.setBackgroundResource(resId);
                }
                imageView.setImageDrawable(null);
            }
            if (url != null && !url.equals("")) {
                imageView.setTag(url);

                Bitmap bitmap = mMemoryCache.get(url + width + height);

                if (bitmap != null) {
                    setImageBitmap(imageView, bitmap);
                } else {
                    queueImage(new ImageReference(imageView, url, resId, width, height));
                }
            }
        }
    }

    /**
     * Drops any pending request for the same view object, compared by identity, so only its newest
     * path is loaded. It then pushes the new request and tries to start it.
     */
    public void queueImage(ImageReference imageRef) {
        Iterator<ImageReference> iterator = mImageStack.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().mImageView == imageRef.mImageView) {
                iterator.remove();
            }
        }
        mImageStack.push(imageRef);
        handleRequest();
    }

    private void handleRequest() {
        if (mImageLoaderHandler == null) {
            // The loader thread is created on the first call; later calls reuse its handler.
            HandlerThread mHandlerThread = new HandlerThread("image_loader");
            mHandlerThread.start();

            mImageLoaderHandler = new ImageLoaderHandler(mHandlerThread.getLooper());
        }
        // Does nothing while a request is in flight; the reply handler calls back here to send the
        // next one.
        if (mImageLoaderIdle && mImageStack.size() > 0) {
            ImageReference imageRef = mImageStack.pop();

            Message message = mImageLoaderHandler.obtainMessage(REQUEST, imageRef);

            mImageLoaderHandler.sendMessage(message);
            mImageLoaderIdle = false;
            // Recorded so that the REPLY can be matched to its view.
            mRequestQueue.add(imageRef);
        }
    }

    private void setImageBitmap(ImageView imageView, Bitmap bitmap) {
        // Cross-fades from a transparent layer to the bitmap over 350 ms, so each new image fades
        // in.
        TransitionDrawable mAnimation = new TransitionDrawable(new Drawable[] {
                new ColorDrawable(imageView.getResources().getColor(R.color.transparent)),
                new BitmapDrawable(bitmap) });
        mAnimation.setCrossFadeEnabled(true);
        imageView.setImageDrawable(mAnimation);
        mAnimation.startTransition(350);
    }

    public void stop() {
        // Clears only the pending requests. A request already sent still completes and is shown if
        // its view's tag matches.
        mImageStack.clear();
    }

    /**
     * Runs on the image_loader thread. It decodes one request per message and answers each through
     * the main-thread handler, except a request without a path.
     */
    @SuppressLint("HandlerLeak")
    class ImageLoaderHandler extends Handler {
        public ImageLoaderHandler(Looper looper) {
            super(looper);
        }

        public void handleMessage(Message msg) {
            if (msg != null) {
                switch (msg.what) {
                    case STOP:
                        Looper.myLooper().quit();
                        break;
                    case REQUEST:
                        Bitmap bitmap = null;
                        if (msg.obj != null) {
                            if (msg.obj instanceof ImageReference) {
                                ImageReference imageRef = (ImageReference) msg.obj;
                                String url = imageRef.mUrl;
                                // A request without a path gets no reply
                                if (url == null) {
                                    break;
                                }
                                Bitmap tBitmap = null;
                                BitmapFactory.Options bounder = new BitmapFactory.Options();
                                bounder.inJustDecodeBounds = true;
                                // Decodes only the header into bounder, which gives the dimensions
                                // without allocating pixels.
                                BitmapFactory.decodeFile(url, bounder);
                                // Each side is divided by 120 as an integer and the larger ratio
                                // becomes the sample size. A 1000x800 image gives 8 and 6, so
                                // inSampleSize is 8 and the result is 125x100. An image under 120
                                // pixels on both sides gives 0, which the decoder treats as 1.
                                float scaleX = bounder.outWidth / 120;
                                float scaleY = bounder.outHeight / 120;
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                options.inScaled = true;
                                options.inSampleSize = (int) (scaleX > scaleY ? scaleX : scaleY);

                                tBitmap = BitmapFactory.decodeFile(imageRef.mUrl, options);
                                // Only decoded requests with both sizes nonzero are rotated.
                                // If decoding fails, bitmap stays null and the reply carries no image.
                                if (tBitmap != null && imageRef.mWidth != 0 && imageRef.mHeight != 0) {
                                    int rotate = 0;
                                    try {
                                        // Missing or other orientation values leave rotate at 0; a
                                        // read error is printed and also leaves it at 0.
                                        ExifInterface exif = new ExifInterface(imageRef.mUrl);
                                        int orientation = exif.getAttributeInt(
                                                ExifInterface.TAG_ORIENTATION, 0);
                                        switch (orientation) {
                                            case ExifInterface.ORIENTATION_ROTATE_90:
                                                rotate = 90;
                                                break;
                                            case ExifInterface.ORIENTATION_ROTATE_180:
                                                rotate = 180;
                                                break;
                                            case ExifInterface.ORIENTATION_ROTATE_270:
                                                rotate = 270;
                                                break;
                                        }
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                    if (rotate != 0) {
                                        Matrix m = new Matrix();
                                        // Rotates about the centre; at 90 or 270 degrees the
                                        // result's width and height are swapped.
                                        m.setRotate(rotate, tBitmap.getWidth() / 2.0f,
                                                tBitmap.getHeight() / 2.0f);
                                        // If memory runs out during rotation, the unrotated bitmap
                                        // is kept.
                                        try {
                                            Bitmap tempBmp = Bitmap.createBitmap(tBitmap, 0, 0,
                                                    tBitmap.getWidth(), tBitmap.getHeight(), m,
                                                    true);
                                            tBitmap = tempBmp;
                                        } catch (OutOfMemoryError e) {
                                        }
                                    }
                                }
                                bitmap = tBitmap;
                                if (bitmap != null) {
                                    if (imageRef.mWidth != 0 && imageRef.mHeight != 0) {
                                        // An existing entry for the key is kept rather than
                                        // replaced, for example a bitmap decoded by an earlier
                                        // duplicate request.
                                        if (mMemoryCache.get(url + imageRef.mWidth
                                                + imageRef.mHeight) == null) {
                                            mMemoryCache.put(url + imageRef.mWidth
                                                    + imageRef.mHeight, bitmap);
                                        }
                                    } else {
                                        if (mMemoryCache.get(url) == null) {
                                            mMemoryCache.put(url, bitmap);
                                        }
                                    }
                                }
                            }
                        }
                        // The reply is sent even when bitmap is null, so the main thread still
                        // removes the request and moves on.
                        if (mImageManagerHandler != null) {
                            Message message = mImageManagerHandler
                                    .obtainMessage(REPLY, bitmap);
                            mImageManagerHandler.sendMessage(message);
                        }
                        break;
                }
            }
        }
    }

    /**
     * A single load request: the target view, the file path, the placeholder resource and an
     * optional size.
     */
    class ImageReference {
        ImageView mImageView;
        String mUrl;
        int mResId;
        /**
         * 0 means no size was given. It selects the three-argument cache key and skips rotation.
         */
        int mWidth = 0;
        int mHeight = 0;

        ImageReference(ImageView imageView, String url, int resId) {
            mImageView = imageView;
            mUrl = url;
            mResId = resId;
        }

        ImageReference(ImageView imageView, String url, int resId, int width, int height) {
            mImageView = imageView;
            mUrl = url;
            mResId = resId;
            mWidth = width;
            mHeight = height;
        }
    }
}
