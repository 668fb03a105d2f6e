/*
 * Lets the user pick up to a capped number of device photos, grouped by folder, and then prepares
 * each picked photo before handing the list to PostCreateLogActivity. Preparing a photo means
 * reading its EXIF location and time, fixing its orientation, making a compressed copy and reverse
 * geocoding its address. A CursorLoader queries images newest first, and onLoadFinished passes the
 * cursor to a ThreadInit worker that groups the images by folder path. Back on the main thread,
 * ThreadInit rebuilds mListPhoto, drops stale selections and posts MSG_PHOTO_INIT so mHandler can
 * wire the folder list and grid adapters. The selected-count menu item starts a chain of
 * MSG_PHOTO_UPLOAD_INIT messages that prepares one photo per message on a worker and then posts
 * the next index. The step label and the last chosen folder path persist in SharedPreferences.
 */
package com.briralix.op.hiker.ui.post;

import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.Loader;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.briralix.op.hiker.HiKingApp;
import com.briralix.op.hiker.R;
import com.briralix.op.hiker.ui.BaseActivity;
import com.briralix.op.hiker.ui.post.adapter.TravelogImageFolderAdapter;
import com.briralix.op.hiker.ui.post.adapter.TravelogImageSelectAdapter;
import com.briralix.op.hiker.ui.post.model.TravelogImageSelectFolder;
import com.briralix.op.hiker.ui.post.model.TravelogImageSelectPhoto;
import com.briralix.op.hiker.util.CollectionUtil;
import com.briralix.op.hiker.util.ExifUtil;
import com.briralix.op.hiker.util.ImageUtil;
import com.briralix.op.hiker.util.StrUtils;
import com.briralix.op.hiker.util.ThreadUtil;
import com.briralix.op.hiker.util.ToastUtil;
import com.briralix.op.hiker.util.UMengUtil;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts both as the grid adapter's click listener and as the loader callback for the media store
 * query.
 */
public class PostImageSelectActivity extends BaseActivity implements TravelogImageSelectAdapter.OnImageSelectorClickListener,
        LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Preference key holding the path of the last folder the user chose, restored when
     * MSG_PHOTO_INIT is handled.
     */
    public static final String SP_KEY_POST_IMAGE_SELECT_FOLDER = "com.briralix.op.hiker.post.image.select.folder";
    /**
     * Preference key holding the current step label, which is reported through
     * UMengUtil.sendPostCancel when the user leaves.
     */
    public static final String SP_KEY_POST_CANCEL_STEP = "com.briralix.op.hiker.post.image.cancel.step";
    public static final String SP_NAME_POST_IMAGE_SELECT = "com.briralix.op.hiker.post.image.select";
    /**
     * Static, so it is shared by every instance. onImageViewClick fills it with the current
     * folder's images and onDestroy clears it.
     */
    private static ArrayList<TravelogImageSelectPhoto> mListLoadedPhotos = null;

    /**
     * Intent extra for the selection cap. init clamps it to at most 30 and uses 30 when the extra
     * is missing.
     */
    public static final String KEY_MAX_IMAGE_COUNT = "com.briralix.op.hiker.post.image.select.max.image.count";
    /**
     * Intent extra. When true, a detail-screen result carrying the need-finish flag ends this
     * activity with the selection as its result.
     */
    public static final String KEY_NEED_ACTIVITY_RESULT = "com.briralix.op.hiker.post.image.select.need.activity.result";

    /**
     * Request code for the photo detail screen, whose result replaces the selection.
     */
    private static final int REQUEST_TYPE_PICK_PHOTO = 1;
    /**
     * Request code for PostCreateLogActivity, whose result either finishes this screen or restores
     * the selection.
     */
    private static final int REQUEST_TYPE_CREATE_LOG = 2;

    /**
     * Posted by ThreadInit once folders are built, so that the adapters get wired up.
     */
    private static final int MSG_PHOTO_INIT = 1;
    /**
     * One step of the preparation chain, with arg1 holding the index of the photo to prepare.
     */
    private static final int MSG_PHOTO_UPLOAD_INIT = 2;

    /**
     * Display label of the synthetic folder holding every image. ThreadInit also matches this
     * label to move that folder to the front.
     */
    private static final String MAP_FOLDER_NAME_ALL = "所有照片";
    /**
     * Map key and path of the synthetic all-images folder; it is distinct from any real directory
     * prefix.
     */
    public static final String MAP_KEY_ALL = "com.briralix.travelog.image.select.key.all";

    /**
     * Duration in milliseconds for the folder panel's slide and fade animations.
     */
    private static final int ANIMATION_DURING = 300;

    /**
     * Index into mListPhoto, not into mPhotoMap. Index 0 is the all-images folder once ThreadInit
     * has ordered the list.
     */
    private int mCurrentSelectedFolder = 0;
    /**
     * Folders keyed by directory prefix. ThreadInit replaces this map with the HashMap from
     * setFileWithImagesList, so folder order after the first entry follows HashMap iteration.
     */
    private Map<String, TravelogImageSelectFolder> mPhotoMap = new LinkedHashMap<String, TravelogImageSelectFolder>();

    /**
     * Ordered folders that back both the folder list and the grid, with the all-images folder kept
     * at index 0.
     */
    private List<TravelogImageSelectFolder> mListPhoto = new ArrayList<TravelogImageSelectFolder>();

    private TextView mTextViewFolderName;
    private PullToRefreshGridView mGridViewPhoto;
    private TravelogImageSelectAdapter mAdapterImages;
    private TravelogImageFolderAdapter mAdapterFolders;
    private RelativeLayout mLayoutFolder;
    private RelativeLayout mLayoutChoosePhoto;
    private ListView mListViewFolder;

    /**
     * Current selection. Child screens may return a new list, which is why every replacement is
     * handed back to mAdapterImages through setSelectedImage.
     */
    private ArrayList<TravelogImageSelectPhoto> mListSelectedImage = new ArrayList<TravelogImageSelectPhoto>();

    /**
     * Selection cap, clamped to 30 in init and enforced in onImageCheckBoxClick.
     */
    private int mMaxImageCount = 30;
    private boolean mNeedActivityResult = false;

    /**
     * 0 means no existing log. Any nonzero id is forwarded, together with mLogName, to the detail
     * and editor screens.
     */
    private long mLogId;

    private String mLogName;

    /**
     * Passed through unchanged to both child screens.
     */
    private boolean mIsFromHome = true;

    /**
     * Created afresh on each submit in onOptionsItemSelected and destroyed when the preparation
     * chain reaches its end.
     */
    private GeoCoder mSearch;

    /**
     * Gate for the preparation chain. Cancelling the progress dialog clears it, and the next
     * MSG_PHOTO_UPLOAD_INIT is then ignored, which halts the chain.
     */
    private boolean mIsUploading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title starts at a count of 0; resetTitle rewrites it whenever the selection changes.
        getSupportActionBar().setTitle(
                getString(R.string.post_image_detail_title_selected, 0));
        this.setContentView(R.layout.travelog_image_select);
        // init must run after setContentView because it looks up the layout's views.
        this.init();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getSupportMenuInflater().inflate(R.menu.travelog_image_select_menu, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            // This case has no break: it records the cancel step and removes compressed copies,
            // then falls through to default so the superclass handles the navigation.
            case android.R.id.home:
                UMengUtil.sendPostCancel(this, PostImageSelectActivity.this.getStep());
                this.cleanImageCache();
            default:
                result = super.onOptionsItemSelected(item);
                break;
            // The menu item that shows the selected count doubles as the submit action.
            case R.id.travelog_selected_count:
                if (this.mListSelectedImage.size() == 0) {
                    ToastUtil.showShortToast(R.string.post_cannot_empty);
                } else {
                    // The progress dialog is cancelable, and its cancel listener clears
                    // mIsUploading so a running chain stops at its next message.
                    this.startProgressDialog("", false, true, false, new DialogInterface.OnCancelListener() {

                        @Override
                        public void onCancel(DialogInterface dialog) {
                            mIsUploading = false;
                        }
                    });
                    mSearch = GeoCoder.newInstance();

                    // Starts the chain only when none is running, posting index 0 as the first
                    // photo to prepare.
                    if (!mIsUploading) {
                        this.mIsUploading = true;
                        Message msg = mHandler.obtainMessage(MSG_PHOTO_UPLOAD_INIT);
                        msg.arg1 = 0;
                        msg.sendToTarget();
                    }
                }
                break;
        }
        return result;
    }

    protected void init() {
        Intent intent = this.getIntent();
        if (intent != null) {
            // For example, an extra of 50 becomes 30, and a missing extra gives 30 as well.
            this.mMaxImageCount = intent.getIntExtra(KEY_MAX_IMAGE_COUNT, 30);
            if (this.mMaxImageCount > 30) {
                this.mMaxImageCount = 30;
            }
            this.mNeedActivityResult = intent.getBooleanExtra(KEY_NEED_ACTIVITY_RESULT, false);

            // These three extras describe an existing log. They are copied here and forwarded
            // as-is to the detail and editor screens.
            this.mLogId = intent.getLongExtra(
                    "com.briralix.op.hiker.post.edit.post.id", 0);
            this.mLogName = intent.getStringExtra(
                    "com.briralix.op.hiker.post.edit.post.name");
            this.mIsFromHome = intent.getBooleanExtra(
                    "com.briralix.op.hiker.post.edit.post.is.from.home", true);
        }
        this.mTextViewFolderName = (TextView) findViewById(R.id.travelog_image_select_bottom_cata_tip_textview);
        this.mGridViewPhoto = (PullToRefreshGridView) findViewById(R.id.travelog_image_select_gridview);
        this.mGridViewPhoto.setShowIndicator(false);
        // The pull-to-refresh grid is used as a plain grid with pulling turned off.
        this.mGridViewPhoto.setMode(PullToRefreshBase.Mode.DISABLED);
        this.mLayoutFolder = (RelativeLayout) findViewById(R.id.travelog_image_select_folder_layout);
        this.mListViewFolder = (ListView) findViewById(R.id.travelog_image_select_folder_listview);
        this.mListViewFolder.setDividerHeight(1);
        this.mLayoutChoosePhoto = (RelativeLayout) findViewById(R.id.travelog_image_select_bottom_cata_tip);
        this.mLayoutChoosePhoto.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Taps are ignored until ThreadInit has filled mListPhoto. After that they toggle
                // the panel according to its current visibility.
                if (mListPhoto.size() != 0) {
                    if (mLayoutFolder.isShown()) {
                        hidePhotoFolder();
                    } else {
                        // Records the folder-switch step label before the panel opens, so a later
                        // cancel reports that step.
                        resetStep("切换目录");
                        showPhotoFolder();
                    }
                }
            }
        });
        // Tapping the dimmed backdrop around the folder list closes the panel.
        this.mLayoutFolder.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hidePhotoFolder();
            }
        });
        // Initial step label, reported if the user leaves without doing anything else.
        resetStep("选照片");

        // The progress dialog stays up until MSG_PHOTO_INIT dismisses it.
        this.startProgressDialog("", false, false);

        // Loader id 0 with no arguments. The system then calls onCreateLoader and later
        // onLoadFinished.
        getLoaderManager().initLoader(0, null, this);
    }

    private void showPhotoFolder() {
        // The layout has to be visible before the list's slide can be seen.
        mLayoutFolder.setVisibility(View.VISIBLE);

        // Slides the list up from one full own height below into place.
        TranslateAnimation ta = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 1f,
                TranslateAnimation.RELATIVE_TO_SELF, 0);
        ta.setDuration(ANIMATION_DURING);
        // fillAfter keeps the list at the animation's end position.
        ta.setFillAfter(true);
        mListViewFolder.startAnimation(ta);
    }

    private void hidePhotoFolder() {
        // Slides the list down by one full own height.
        TranslateAnimation ta = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 1f);
        ta.setDuration(ANIMATION_DURING);
        ta.setFillAfter(true);
        ta.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                // Fades the backdrop out over the same duration while the list slides away.
                AlphaAnimation aa = new AlphaAnimation(1f, 0f);
                aa.setDuration(ANIMATION_DURING);
                mLayoutFolder.startAnimation(aa);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Setting GONE at the end makes isShown false, which drives both the toggle and
                // the back-key handling.
                mLayoutFolder.setVisibility(View.GONE);
            }
        });
        mListViewFolder.startAnimation(ta);
    }

    /**
     * Static and based on the application context, so it works without an instance. commit writes
     * synchronously.
     */
    public static void resetStep(String step) {
        SharedPreferences preference = HiKingApp.getContext().getSharedPreferences(
                SP_NAME_POST_IMAGE_SELECT,
                Context.MODE_PRIVATE);
        preference.edit().putString(SP_KEY_POST_CANCEL_STEP, step).commit();
    }

    public static String getStep() {
        SharedPreferences preference = HiKingApp.getContext().getSharedPreferences(
                SP_NAME_POST_IMAGE_SELECT,
                Context.MODE_PRIVATE);
        // Returns an empty string if no step was ever stored.
        return preference.getString(SP_KEY_POST_CANCEL_STEP, "");
    }

    /**
     * Groups the scanned images by directory prefix and adds one all-images folder; it runs on the
     * ThreadInit worker.
     */
    private Map<String, TravelogImageSelectFolder> setFileWithImagesList(Cursor cursor) {
        Map<String, TravelogImageSelectFolder> map = new HashMap<String, TravelogImageSelectFolder>();

        List<TravelogImageSelectPhoto> imageList = null;
        try {
            // Any exception while reading the cursor yields an empty map, which MSG_PHOTO_INIT
            // reports as an empty photo list.
            imageList = GetImageList(cursor);
        } catch (Exception e) {
            return map;
        }
        int length = imageList.size();
        if (length == 0) {
            return map;
        }
        TravelogImageSelectFolder folderAll = new TravelogImageSelectFolder();

        for (int i = 0; i < length; i++) {
            TravelogImageSelectPhoto p = imageList.get(i);
            String name = p.getName();
            String filepath = p.getImagePath();
            if (StrUtils.isEmpty(name) || StrUtils.isEmpty(filepath)) {
                System.out.println("photo name is " + name + "   file Path is " + filepath);
                continue;
            }
            // The prefix length is path length minus display-name length. For example,
            // "/sdcard/DCIM/Camera/a.jpg" (25 characters) with name "a.jpg" (5) gives 20, so the
            // prefix is "/sdcard/DCIM/Camera/".
            int lastSplitIndex = filepath.length() - p.getName().length();
            // Skips rows whose name is at least as long as the path, since those would give an
            // empty or negative prefix.
            if (lastSplitIndex <= 0 || lastSplitIndex > filepath.length()) {
                continue;
            }

            // The prefix keeps its trailing slash, so it matches the folder path stored on each
            // photo.
            String prefixPath = filepath.substring(0, lastSplitIndex);

            TravelogImageSelectFolder folder;
            if (map.containsKey(prefixPath)) {
                folder = map.get(prefixPath);
                folder.getAllImages().add(p);
                p.setFolderPath(prefixPath);
            } else {
                folder = new TravelogImageSelectFolder();
                // add image first
                folder.getAllImages().add(p);
                // then set folder value
                String[] strTemp = prefixPath.split("/");
                folder.setFileName(strTemp[strTemp.length - 1]);
                folder.setPath(prefixPath);
                map.put(prefixPath, folder);
                p.setFolderPath(prefixPath);
            }
            // Each folder's count is kept by hand, one per accepted photo.
            folder.setCount(folder.getCount() + 1);
            // The same photo object is shared by its own folder and the all-images folder.
            folderAll.getAllImages().add(p);
        }
        folderAll.setFileName(MAP_FOLDER_NAME_ALL);
        folderAll.setCount(folderAll.getAllImages().size());
        folderAll.setPath(MAP_KEY_ALL);
        // The all-images folder is added whenever the cursor had rows, even if every row was
        // skipped, in which case its count is 0.
        map.put(MAP_KEY_ALL, folderAll);

        return map;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Queries images on external storage.
        Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        final String[] projection = new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.Media.LATITUDE, MediaStore.Images.Media.LONGITUDE};
        // Sorted by DATE_ADDED descending, so each folder list keeps the newest-first order of the
        // scan.
        CursorLoader cursorLoader = new CursorLoader(this, mImageUri, projection, null, null,
                MediaStore.Images.Media.DATE_ADDED + " desc");
        return cursorLoader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        if (cursor != null) {
            // CursorLoader can deliver again after media changes, so the progress dialog is shown
            // again for each new scan.
            this.startProgressDialog("", false, false);
            // The scan decodes every file's header, so it runs off the main thread.
            ThreadUtil.execute(new ThreadInit(cursor));
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    /**
     * Builds one photo model per cursor row whose file can be decoded.
     */
    private List<TravelogImageSelectPhoto> GetImageList(Cursor cursor) {
        List<TravelogImageSelectPhoto> list = new ArrayList<TravelogImageSelectPhoto>();
        list.clear();
        if (cursor != null) {
            // On an empty cursor, moveToFirst leaves the position equal to the count of 0, so the
            // loop does not run.
            cursor.moveToFirst();
            while (cursor.getPosition() != cursor.getCount()) {
                TravelogImageSelectPhoto image;
                // get imagePath
                String filePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                // inJustDecodeBounds reads only the image header. An outWidth of 0 means the file
                // could not be decoded, and that row is skipped.
                BitmapFactory.Options option = new BitmapFactory.Options();
                option.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(filePath, option);
                if (option.outWidth == 0) {
                    cursor.moveToNext();
                    continue;
                }
                image = new TravelogImageSelectPhoto();
                // get id
                image.setLocalId(cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID)));
                // get name
                image.setName(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME)));
                // get bucketId
                image.setBuckedId(cursor.getString(cursor
                        .getColumnIndex(MediaStore.Images.Media.BUCKET_ID)));
                // get bucketName
                image.setBucketName(cursor.getString(cursor
                        .getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME)));
                // set imagePath
                image.setImagePath(filePath);
                // get time
                image.setTime(cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED))
                        * 1000);
                // set upload state
                image.setState(0);

                image.setWidht(option.outWidth);
                image.setHeight(option.outHeight);

                list.add(image);

                cursor.moveToNext();
            }
            // The cursor is closed here only below Ice Cream Sandwich; on newer versions the
            // loader manages the cursor it delivered.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Queries the thumbnail table, maps each source image id to its thumbnail path, and sets that
     * path on the matching photos.
     */
    private void initImageThumb(List<TravelogImageSelectPhoto> listData) {
        String[] proj = {MediaStore.Images.Thumbnails._ID, MediaStore.Images.Thumbnails.IMAGE_ID,
                MediaStore.Images.Thumbnails.DATA};

        Map<Long, String> mapTemp = new HashMap<Long, String>();

        long thumbsImageID; // 缩略图对应的照片ID
        String thumbsPath; // 缩略图的路径
        Cursor cursor;
        cursor = this.getContentResolver().query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, proj, null, null,
                null);
        if (cursor != null) {
            if (cursor.getCount() != 0) {
                cursor.moveToFirst();
                while (cursor.getPosition() != cursor.getCount()) {
                    thumbsPath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Thumbnails.DATA));
                    thumbsImageID = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Thumbnails.IMAGE_ID));
                    // If several thumbnails share an image id, the last row read wins.
                    mapTemp.put(thumbsImageID, thumbsPath);
                    // 将所有的缩略图以map的方式保存，每个键值对象对应一个缩略图的小图片所对应的大图ID
                    // 与该缩略图小图片所在路径
                    cursor.moveToNext();
                }
            }
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                cursor.close();
            }
        }
        // Photos with no matching thumbnail keep their current thumbnail value.
        for (TravelogImageSelectPhoto model : listData) {
            String path = mapTemp.get(model.getLocalId());
            if (!StrUtils.isEmpty(path)) {
                model.setThumbnail(path);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean boolCon = false;
        // The back key first closes an open folder panel. While the progress dialog is showing it
        // is consumed. Otherwise compressed copies are removed and the cancel step is reported
        // before the superclass handles it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mLayoutFolder.isShown()) {
                this.hidePhotoFolder();
                return true;
            }
            if (this.isProgressDialogShowing()) {
                return true;
            }
            this.cleanImageCache();

            UMengUtil.sendPostCancel(this, PostImageSelectActivity.this.getStep());
        }
        boolCon = super.onKeyDown(keyCode, event);
        return boolCon;
    }

    /**
     * Only the compressed copies of selected photos are passed on; original image paths are never
     * included.
     */
    private void cleanImageCache() {
        List<String> list = new ArrayList<String>();

        for (TravelogImageSelectPhoto image : mListSelectedImage) {
            if (!StrUtils.isEmpty(image.getImagePathCompressed())) {
                list.add(image.getImagePathCompressed());
            }
        }

        ImageUtil.cleanImageCache(list);
    }

    @Override
    protected void refreshData() {
    }

    /**
     * Created while the activity is constructed, so messages are handled on the main thread. This
     * is where both adapters and the selection list are changed.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case MSG_PHOTO_INIT:
                    // With no folders, the adapters are never set, so the grid stays empty and the
                    // folder toggle stays inert.
                    if (mListPhoto.size() == 0) {
                        ToastUtil.showShortToast("照片列表为空");
                        dismissProgressDialog();
                    } else {
                        mAdapterFolders = new TravelogImageFolderAdapter(
                                PostImageSelectActivity.this, mListPhoto);

                        // Restores the last chosen folder by matching its stored path against
                        // mListPhoto.
                        SharedPreferences preference = getSharedPreferences(
                                SP_NAME_POST_IMAGE_SELECT,
                                Context.MODE_PRIVATE);
                        String defaultPath = preference.getString(SP_KEY_POST_IMAGE_SELECT_FOLDER,
                                "");

                        // When nothing is stored, the selected index stays 0 and nothing is
                        // written.
                        if (!StrUtils.isEmpty(defaultPath)) {
                            for (int i = 0; i < mListPhoto.size(); i++) {
                                TravelogImageSelectFolder tisFolder = mListPhoto.get(i);
                                if (tisFolder.getPath().equalsIgnoreCase(defaultPath)) {
                                    mTextViewFolderName.setText(tisFolder.getFileName());
                                    mCurrentSelectedFolder = i;
                                    break;
                                }
                                // Reaching the last folder without a match falls back to index 0
                                // and stores that folder's path for next time.
                                if (i == (mListPhoto.size() - 1)) {
                                    mCurrentSelectedFolder = 0;
                                    mTextViewFolderName
                                            .setText(mListPhoto.get(mCurrentSelectedFolder)
                                                    .getFileName());

                                    preference
                                            .edit()
                                            .putString(
                                                    SP_KEY_POST_IMAGE_SELECT_FOLDER,
                                                    mListPhoto.get(mCurrentSelectedFolder)
                                                            .getPath())
                                            .commit();
                                }
                            }
                        }

                        mAdapterFolders.setCurrentSelected(mCurrentSelectedFolder);
                        mListViewFolder.setAdapter(mAdapterFolders);
                        mAdapterFolders.notifyDataSetChanged();

                        // Choosing a folder switches the grid, remembers the index and persists
                        // the path for the next visit.
                        mListViewFolder.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                                TravelogImageSelectFolder folder = mListPhoto.get(position);
                                mAdapterFolders.setCurrentSelected(position);
                                mAdapterFolders.notifyDataSetChanged();
                                // mAdapterImages is assigned further down in this same handler
                                // call, so it exists before any folder click can run.
                                mAdapterImages.setFolder(folder);
                                mAdapterImages.notifyDataSetChanged();
                                mCurrentSelectedFolder = position;
                                hidePhotoFolder();
                                mTextViewFolderName.setText(folder.getFileName());

                                SharedPreferences sp = getSharedPreferences(
                                        SP_NAME_POST_IMAGE_SELECT,
                                        Context.MODE_PRIVATE);
                                sp.edit()
                                        .putString(SP_KEY_POST_IMAGE_SELECT_FOLDER,
                                                folder.getPath())
                                        .commit();
                            }
                        });

                        // Grid adapter for the selected folder, which also serves as the grid's
                        // scroll listener.
                        mAdapterImages = new TravelogImageSelectAdapter(PostImageSelectActivity.this,
                                mListPhoto.get(mCurrentSelectedFolder), PostImageSelectActivity.this);
                        mGridViewPhoto.setAdapter(mAdapterImages);
                        mGridViewPhoto.setOnScrollListener(mAdapterImages);
                        // Grid item clicks do nothing here; taps arrive through onImageViewClick
                        // and onImageCheckBoxClick.
                        mGridViewPhoto.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                            }
                        });

                        // Passes the selection, which may have been pruned by ThreadInit, so
                        // checked states are drawn correctly.
                        mAdapterImages.setSelectedImage(mListSelectedImage);
                        mAdapterImages.notifyDataSetChanged();

                        resetTitle();

                        dismissProgressDialog();
                    }
                    break;
                case MSG_PHOTO_UPLOAD_INIT:
                    // A cancel has cleared mIsUploading, so this message is dropped and no further
                    // index is posted.
                    if (mIsUploading) {
                        final int index = msg.arg1;
                        // Past the last index, the chain ends: the geocoder is destroyed and
                        // photos left without a compressed copy are removed.
                        if (index >= mListSelectedImage.size()) {
                            dismissProgressDialog();
                            mSearch.destroy();
                            int length = mListSelectedImage.size();
                            // Iterating backwards keeps removals from shifting elements that have
                            // not been visited yet.
                            for (int i = length - 1; i >= 0; i--) {
                                TravelogImageSelectPhoto p = mListSelectedImage.get(i);
                                if (StrUtils.isEmpty(p.getImagePathCompressed())) {
                                    mListSelectedImage.remove(p);
                                    continue;
                                }
                            }
                            resetTitle();
                            // If every photo failed, the user stays on this screen and only the
                            // grid is refreshed.
                            if (mListSelectedImage.size() == 0) {
                                mAdapterImages.notifyDataSetChanged();
                                break;
                            }
                            // The prepared list goes to the editor, and its result comes back
                            // under REQUEST_TYPE_CREATE_LOG.
                            Intent intent = new Intent(PostImageSelectActivity.this, PostCreateLogActivity.class);
                            intent.putExtra("com.briralix.op.hiker.post.create.log.images", mListSelectedImage);
                            if (mLogId != 0) {
                                intent.putExtra("com.briralix.op.hiker.post.edit.post.id", mLogId);
                                intent.putExtra("com.briralix.op.hiker.post.edit.post.name", mLogName);
                            }
                            intent.putExtra("com.briralix.op.hiker.post.edit.post.is.from.home", mIsFromHome);
                            startActivityForResult(intent, REQUEST_TYPE_CREATE_LOG);
                        } else {
                            // The progress text shows a one-based position; for example, index 0
                            // of 3 photos shows 1/3.
                            startProgressDialog("正在读取照片  " + (index + 1) + "/"
                                    + mListSelectedImage.size(), false, true, false,
                                    new DialogInterface.OnCancelListener() {

                                        @Override
                                        public void onCancel(DialogInterface dialog) {
                                            mIsUploading = false;
                                        }
                                    });
                            // Reading EXIF, compressing and geocoding run on a worker. Every
                            // branch below posts exactly one next message, so photos are handled
                            // one at a time.
                            ThreadUtil.execute(new Runnable() {

                                @Override
                                public void run() {
                                    final TravelogImageSelectPhoto photo = mListSelectedImage
                                            .get(index);
                                    try {
                                        String destFilePath = photo.getImagePath();
                                        // The EXIF model supplies a location array read as
                                        // latitude at 0 and longitude at 1, a time, and an
                                        // orientation flag.
                                        ExifUtil.ExifModel exifModel = ExifUtil.getImageExif(destFilePath);
                                        double[] location = exifModel.mLatLng;
                                        photo.setLat(location[0]);
                                        photo.setLng(location[1]);
                                        long time = exifModel.mTime;
                                        // A time of -1 keeps the DATE_ADDED time; if the time is
                                        // still 0, the current time is used.
                                        if (time != -1) {
                                            photo.setTime(time);
                                        }
                                        if (photo.getTime() == 0) {
                                            photo.setTime(System.currentTimeMillis());
                                        }

                                        // When the model's mIsOrientation flag is set, the stored
                                        // width and height are swapped.
                                        if (exifModel.mIsOrientation) {
                                            int width = photo.getWidht();
                                            int height = photo.getHeight();
                                            photo.setWidht(height);
                                            photo.setHeight(width);
                                        }

                                        // A photo that already has a compressed copy, such as one
                                        // returned from the editor on cancel, is not compressed
                                        // again.
                                        if (StrUtils.isEmpty(photo.getImagePathCompressed())) {
                                            String newPath = ImageUtil
                                                    .toFixedSize(destFilePath);
                                            if (StrUtils.isEmpty(newPath)) {
                                                Log.w(PostImageSelectActivity.class
                                                        .getSimpleName(), "第" + index
                                                        + "张图片压缩失败");
                                            } else {
                                                // The EXIF data is written onto the new file so the
                                                // compressed copy carries the same metadata.
                                                ExifUtil.saveImageExif(exifModel, newPath);
                                                photo.setImagePathCompressed(newPath);
                                            }
                                        }
                                    } catch (Exception e) {
                                        Log.w(PostImageSelectActivity.class.getSimpleName(), "第"
                                                + index + "张图片压缩失败");
                                        Log.e(PostImageSelectActivity.class.getSimpleName(),
                                                e.getMessage());
                                    } catch (OutOfMemoryError error) {
                                        Log.e(PostImageSelectActivity.class.getSimpleName(),
                                                "out of memory error");
                                    }

                                    // A latitude or longitude of exactly 0 skips geocoding and
                                    // moves straight to the next index.
                                    if (photo.getLat() == 0 || photo.getLng() == 0) {
                                        Message nextMsg = mHandler
                                                .obtainMessage(MSG_PHOTO_UPLOAD_INIT);
                                        nextMsg.arg1 = index + 1;
                                        nextMsg.sendToTarget();
                                    } else {
                                        // The listener is replaced for each photo and captures
                                        // that photo and its index, so the result is applied to
                                        // the right photo.
                                        mSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {

                                            @Override
                                            public void onGetReverseGeoCodeResult(
                                                    ReverseGeoCodeResult result) {
                                                // The address is always stored. The location name
                                                // prefers the first POI's name and falls back to the
                                                // address.
                                                photo.setAddress(result.getAddress());

                                                if (result.getPoiList() != null && result.getPoiList().size() != 0) {
                                                    photo.setLocation(result.getPoiList().get(0).name);
                                                } else {
                                                    photo.setLocation(result.getAddress());
                                                }

                                                Message nextMsg = mHandler
                                                        .obtainMessage(MSG_PHOTO_UPLOAD_INIT);
                                                nextMsg.arg1 = index + 1;
                                                nextMsg.sendToTarget();
                                            }

                                            @Override
                                            public void onGetGeoCodeResult(GeoCodeResult result) {

                                            }
                                        });
                                        LatLng ptCenter = new LatLng(photo.getLat(), photo.getLng());
                                        boolean isGetting = mSearch
                                                .reverseGeoCode(new ReverseGeoCodeOption()
                                                        .location(ptCenter));
                                        // If the request was not accepted, no callback will come,
                                        // so the next index is posted here instead.
                                        if (!isGetting) {
                                            Message nextMsg = mHandler
                                                    .obtainMessage(MSG_PHOTO_UPLOAD_INIT);
                                            nextMsg.arg1 = index + 1;
                                            nextMsg.sendToTarget();
                                        }
                                    }
                                }
                            });
                        }
                    }
                    break;
                default:
                    break;
            }
        };
    };

    /**
     * Scans the photos off the main thread, then builds the folder list, prunes the selection and
     * posts MSG_PHOTO_INIT on the main thread.
     */
    private class ThreadInit extends Thread {

        /**
         * The cursor comes from the loader; the UI step below checks whether it has been closed.
         */
        private Cursor mCursor;

        ThreadInit(Cursor cursor) {
            this.mCursor = cursor;
        }

        @Override
        public void run() {
            // Only the media scan runs on this worker. The lists that the adapters and the
            // selection hold are changed on the main thread, which also handles MSG_PHOTO_INIT.
            final Map<String, TravelogImageSelectFolder> photoMap = setFileWithImagesList(this.mCursor);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The loader closes a cursor when it delivers a newer one, whose worker
                    // brings the folders. A read cut short by that close is dropped here.
                    if (ThreadInit.this.mCursor.isClosed()) {
                        return;
                    }
                    // Both the map and the list are replaced on the main thread, so the adapters
                    // never see a half-built list.
                    PostImageSelectActivity.this.mPhotoMap = photoMap;
                    PostImageSelectActivity.this.mListPhoto.clear();
                    Iterator<TravelogImageSelectFolder> iterator = PostImageSelectActivity.this.mPhotoMap
                            .values()
                            .iterator();
                    while (iterator.hasNext()) {
                        TravelogImageSelectFolder folder = iterator.next();
                        // The all-images folder is found by its label and moved to index 0, which
                        // is the default selection.
                        if (MAP_FOLDER_NAME_ALL.equals(folder.getFileName())) {
                            PostImageSelectActivity.this.mListPhoto.add(0, folder);
                        } else {
                            PostImageSelectActivity.this.mListPhoto.add(folder);
                        }
                    }
                    // Removes selected photos whose folder is gone or whose path is no longer in
                    // that folder, for example after files were deleted.
                    if (!CollectionUtil.isCollectionEmpty(PostImageSelectActivity.this.mListSelectedImage)) {
                        for (int i = PostImageSelectActivity.this.mListSelectedImage.size() - 1; i >= 0; i--) {
                            TravelogImageSelectPhoto selectedImage = PostImageSelectActivity.this.mListSelectedImage
                                    .get(i);
                            TravelogImageSelectFolder folder = PostImageSelectActivity.this.mPhotoMap
                                    .get(selectedImage.getFolderPath());
                            if (folder == null || CollectionUtil.isCollectionEmpty(folder.getAllImages())) {
                                PostImageSelectActivity.this.mListSelectedImage.remove(i);
                                continue;
                            }
                            boolean isServerFile = false;
                            for (TravelogImageSelectPhoto p : folder.getAllImages()) {
                                // isServerFile becomes true when a photo in the folder has the
                                // same path as the selection. notNullStr lets a null selected path
                                // take part in the comparison.
                                if (StrUtils.notNullStr(selectedImage.getImagePath()).equals(
                                        p.getImagePath())) {
                                    isServerFile = true;
                                    break;
                                }
                            }
                            if (!isServerFile) {
                                PostImageSelectActivity.this.mListSelectedImage.remove(i);
                            }
                        }
                    }
                    // MSG_PHOTO_INIT is handled after this runnable returns, once mListPhoto is
                    // complete.
                    Message msg = mHandler.obtainMessage(MSG_PHOTO_INIT);
                    msg.sendToTarget();
                }
            });
        }
    }

    @Override
    public void onImageViewClick(int position) {
        TravelogImageSelectFolder folder = mListPhoto.get(mCurrentSelectedFolder);
        ArrayList<TravelogImageSelectPhoto> listData = folder.getAllImages();

        Intent intent = new Intent(this, PostImageSelectDetailActivity.class);

        // The whole folder is kept in the static field, readable through getLoadedPhotos, while
        // the selection and position travel as extras.
        mListLoadedPhotos = listData;
        intent.putExtra("com.briralix.op.hiker.post.image.detail.photo.current.item", position);
        intent.putParcelableArrayListExtra("com.briralix.op.hiker.post.image.detail.photo.selected.list",
                mListSelectedImage);
        intent.putExtra("com.briralix.op.hiker.post.image.detail.max.image.count",
                this.mMaxImageCount);
        intent.putExtra("com.briralix.op.hiker.post.edit.post.is.from.home", mIsFromHome);

        // The finish request goes out here and is read back from the result in onActivityResult.
        intent.putExtra(
                "com.briralix.op.hiker.post.image.detail.photo.need.finish", this.mNeedActivityResult);

        if (mLogId != 0) {
            intent.putExtra("com.briralix.op.hiker.post.edit.post.id", mLogId);
            intent.putExtra("com.briralix.op.hiker.post.edit.post.name", mLogName);
        }

        startActivityForResult(intent, REQUEST_TYPE_PICK_PHOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The detail screen's list replaces the selection, so the adapter is given the new list
        // object.
        if (requestCode == REQUEST_TYPE_PICK_PHOTO && resultCode == RESULT_OK && data != null) {
            this.mListSelectedImage = data
                    .getParcelableArrayListExtra("com.briralix.op.hiker.post.image.detail.photo.selected.list");
            this.mAdapterImages.setSelectedImage(this.mListSelectedImage);
            this.mAdapterImages.notifyDataSetChanged();
            this.resetTitle();

            // When the returned need-finish flag is set, the selection becomes this activity's
            // result and this activity closes.
            if (data.getBooleanExtra(
                    "com.briralix.op.hiker.post.image.detail.photo.need.finish", false)) {
                Intent intent = new Intent();
                intent.putParcelableArrayListExtra("com.briralix.op.hiker.post.create.log.images",
                        mListSelectedImage);
                this.setResult(RESULT_OK, intent);
                this.finish();
            }
        }
        // When the editor succeeds, its result is passed through and this activity closes without
        // a transition animation.
        if (requestCode == REQUEST_TYPE_CREATE_LOG) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    this.setResult(RESULT_OK, data);
                } else {
                    this.setResult(RESULT_OK);
                }
                this.finish();
                this.overridePendingTransition(0, 0);
            } else if (resultCode == RESULT_CANCELED) {
                // After a cancel, submit is allowed again, and the editor's list is adopted, which
                // keeps any compressed paths it carries.
                mIsUploading = false;
                if (data != null) {
                    ArrayList<TravelogImageSelectPhoto> list = data
                            .getParcelableArrayListExtra("com.briralix.op.hiker.post.create.log.images");
                    if (list != null) {
                        this.mListSelectedImage = list;
                    }
                }
            }
        }
    }

    @Override
    public void onImageCheckBoxClick(int position) {
        boolean isDeleted = false;

        TravelogImageSelectFolder folder = mListPhoto.get(mCurrentSelectedFolder);
        TravelogImageSelectPhoto selected = folder.getAllImages().get(position);
        // Matching is by image path rather than identity, because lists returned from other
        // screens are rebuilt from parcels. The loop breaks right after it removes a photo.
        for (TravelogImageSelectPhoto photo : mListSelectedImage) {
            if (photo.getImagePath().equals(selected.getImagePath())) {
                mListSelectedImage.remove(photo);
                resetTitle();
                isDeleted = true;
                break;
            }
        }

        if (!isDeleted) {
            // A photo is added only below the cap; for example, with a cap of 30 and 30 already
            // selected, a toast is shown instead.
            if (mListSelectedImage.size() < this.mMaxImageCount) {
                mListSelectedImage.add(selected);
                resetTitle();
            } else {
                ToastUtil.showShortToast(this.getString(R.string.post_image_select_full,
                        this.mMaxImageCount));
            }
        }

        mAdapterImages.setSelectedImage(mListSelectedImage);
        mAdapterImages.notifyDataSetChanged();
    }

    private void resetTitle() {
        // The title shows how many photos are currently selected.
        getSupportActionBar().setTitle(
                getString(R.string.post_image_detail_title_selected,
                        mListSelectedImage.size()));
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Returns null before any image tap and after onDestroy.
     */
    public static ArrayList<TravelogImageSelectPhoto> getLoadedPhotos() {
        return mListLoadedPhotos;
    }

    @Override
    protected void onDestroy() {
        // Clearing the static field keeps the folder list from outliving this activity.
        mListLoadedPhotos = null;
        super.onDestroy();
    }
}
