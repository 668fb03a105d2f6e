/*
 * Lets the user pick a capped number of device photos, grouped by folder, then reads each chosen
 * photo's EXIF data, compresses it and returns the list as an activity result. A CursorLoader
 * queries the media store, and ThreadInit turns the cursor into a folder map on a worker. The
 * MSG_PHOTO_INIT case of mHandler then builds the folder list and image grid on the main thread.
 * Selection changes arrive through the adapter's image and checkbox callbacks and from the detail
 * activity's result. Confirming starts a MSG_PHOTO_UPLOAD_INIT chain that processes one photo per
 * worker task and posts the next index until the list is done.
 */
package com.briralix.op.hiker.ui.trail;

import android.app.LoaderManager;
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
import com.briralix.op.hiker.ui.post.PostImageSelectActivity;
import com.briralix.op.hiker.ui.post.PostImageSelectDetailActivity;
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
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BBSImageSelectActivity extends BaseActivity
        implements TravelogImageSelectAdapter.OnImageSelectorClickListener,
        LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Length in milliseconds of each slide and fade used to show or hide the folder panel.
     */
    private final static int ANIMATION_DURING = 300;
    /**
     * Request code for the detail activity; onActivityResult only takes a result that carries it
     * together with RESULT_OK and non-null data.
     */
    public static final int REQUEST_TYPE_PICK_PHOTO = 1;

    /**
     * Display name given to the folder that holds every photo; ThreadInit moves the folder with
     * this name to the front of the list.
     */
    private static final String MAP_FOLDER_NAME_ALL = "所有照片";
    /**
     * Map key and path of the all-photos folder, which lets it sit in the same map as real
     * directory paths ending in a slash.
     */
    public static final String MAP_KEY_ALL = "com.briralix.op.hiker.ui.trail"
            + "BBSImageSelectActivity.select.key.all";

    /**
     * Preferences file that holds both the last chosen folder path and the step label.
     */
    public final static String SP_NAME_POST_IMAGE_SELECT =
            "com.briralix.op.hiker.ui.trail."
            + "BBSImageSelectActivity.image.select";
    public final static String SP_KEY_POST_IMAGE_SELECT_FOLDER =
            "com.briralix.op.hiker.ui.trail."
            + "BBSImageSelectActivity.image.select.folder";
    /**
     * Step label read back by getStep and reported when the user leaves with back.
     */
    public final static String SP_KEY_POST_CANCEL_STEP =
            "com.briralix.op.hiker.ui.trail."
            + "BBSImageSelectActivity.image.cancel.step";

    /**
     * Intent extra; init reads it, and onImageViewClick passes it on to the detail activity as its
     * finish flag.
     */
    public final static String KEY_NEED_ACTIVITY_RESULT =
            "com.briralix.op.hiker.ui.trail."
            + "BBSImageSelectActivity.select.need.activity.result";
    /**
     * Intent extra for the selection limit; init caps it at 3.
     */
    public final static String KEY_MAX_IMAGE_COUNT =
            "com.briralix.op.hiker.ui.trail."
            + "BBSImageSelectActivity.select.max.image.count";

    /**
     * Intent extra with the photos already selected; onCreate takes it as the starting selection.
     */
    public static final String SELECTED_IMAGES =
            "com.briralix.op.hiker.ui.trail."
            + "BBSImageSelectActivity.selected.images";

    /**
     * Created when processing starts and destroyed when the processing chain reaches its end.
     */
    private GeoCoder mSearch = null;

    private PullToRefreshGridView mGridViewPhoto;
    private RelativeLayout mLayoutFolder;
    private ListView mListViewFolder;
    private TextView mTextViewFolderName;
    private RelativeLayout mLayoutChoosePhoto;

    private TravelogImageFolderAdapter mAdapterFolders;
    private TravelogImageSelectAdapter mAdapterImages;

    // currentSelectedFolder
    private int mCurrentSelectedFolder = 0;

    /**
     * Folders keyed by directory path, plus the MAP_KEY_ALL entry; ThreadInit replaces the whole
     * map after each scan.
     */
    private Map<String, TravelogImageSelectFolder> mPhotoMap =
            new LinkedHashMap<String, TravelogImageSelectFolder>();

    /**
     * Same folders as a list for the adapters, with the all-photos folder first;
     * mCurrentSelectedFolder indexes into it.
     */
    private List<TravelogImageSelectFolder> mListPhoto =
            new ArrayList<TravelogImageSelectFolder>();

    /**
     * Current selection in the order picked; the image adapter is given it, and the detail
     * activity's result replaces it.
     */
    private ArrayList<TravelogImageSelectPhoto> mListSelectedImage =
            new ArrayList<TravelogImageSelectPhoto>();

    // allow user select images number,if 1 then only can select one image;
    private int mMaxImageCount = 30;
    /**
     * Taken from KEY_NEED_ACTIVITY_RESULT and handed to the detail activity.
     */
    private boolean mNeedActivityResult = false;

    /**
     * Builds the views after a scan.
     */
    private static final int MSG_PHOTO_INIT = 1;
    /**
     * Processes the selected photo at index arg1, or finishes once arg1 reaches the selection
     * size.
     */
    private static final int MSG_PHOTO_UPLOAD_INIT = 2;

    /**
     * True while the processing chain runs; cancelling the progress dialog clears it, and the next
     * chain message then stops without doing anything.
     */
    private boolean mIsUploading = false;

    /**
     * Scans the photos off the UI thread, then builds the folder map and list, prunes stale
     * selections and posts MSG_PHOTO_INIT to build the views on the UI thread.
     */
    private class ThreadInit extends Thread {
        /**
         * Cursor from the loader; read on the worker and later checked for having been closed.
         */
        private Cursor mCursor;

        ThreadInit(Cursor cursor) {
            this.mCursor = cursor;
        }

        public void run() {
            // Only the media scan runs on this worker. The lists that the adapters and the
            // selection hold are changed on the main thread, which also handles MSG_PHOTO_INIT.
            final Map<String, TravelogImageSelectFolder> photoMap = setFileWithImagesList(mCursor);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The loader closes a cursor when it delivers a newer one, whose worker
                    // brings the folders. A read cut short by that close is dropped here.
                    if (ThreadInit.this.mCursor.isClosed()) {
                        return;
                    }
                    mPhotoMap = photoMap;
                    // The list is rebuilt in map order, except that the all-photos folder is
                    // inserted at index 0 and so comes first whatever order the HashMap from
                    // setFileWithImagesList yields.
                    mListPhoto.clear();
                    TravelogImageSelectFolder folder;
                    Iterator<TravelogImageSelectFolder> iter = mPhotoMap.values()
                            .iterator();
                    while (iter.hasNext()) {
                        folder = iter.next();
                        if (MAP_FOLDER_NAME_ALL.equals(folder.getFileName())) {
                            mListPhoto.add(0, folder);
                        } else {
                            mListPhoto.add(folder);
                        }
                    }
                    // Drops selected photos the new scan no longer has: a photo stays only if its
                    // folder key still exists and that folder holds an image with the same path.
                    // Walking backward keeps each removal from shifting indexes not yet visited.
                    if (!CollectionUtil.isCollectionEmpty(mListSelectedImage)) {
                        for (int i = mListSelectedImage.size() - 1; i >= 0; i--) {
                            boolean needRemove = true;
                            TravelogImageSelectPhoto photo = mListSelectedImage.get(i);

                            folder = mPhotoMap.get(photo.getFolderPath());
                            if (folder != null
                                    && !CollectionUtil.isCollectionEmpty(
                                            folder.getAllImages())) {
                                for (TravelogImageSelectPhoto cPhoto : folder
                                        .getAllImages()) {
                                    if (StrUtils.notNullStr(photo.getImagePath())
                                            .equals(cPhoto.getImagePath())) {
                                        needRemove = false;
                                        break;
                                    }
                                }
                            }
                            if (needRemove) {
                                mListSelectedImage.remove(i);
                            }
                        }
                    }

                    // The views are built by the handler only after the lists above are in place.
                    Message msg = mHandler.obtainMessage(MSG_PHOTO_INIT);
                    msg.sendToTarget();
                }
            });
        }
    }

    /**
     * Runs both stages on the main thread: MSG_PHOTO_INIT after each scan, and
     * MSG_PHOTO_UPLOAD_INIT once per selected photo and once more to finish.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            int what = msg.what;
            switch (what) {
            case MSG_PHOTO_INIT:
                // With no folders the toast is shown, the dialog dismissed and no adapters are
                // built.
                if (mListPhoto.size() == 0) {
                    ToastUtil.showShortToast("照片列表为空");
                    dismissProgressDialog();
                    return;
                }
                mAdapterFolders = new TravelogImageFolderAdapter(
                        BBSImageSelectActivity.this, mListPhoto);
                SharedPreferences sp = getSharedPreferences(
                        SP_NAME_POST_IMAGE_SELECT, MODE_PRIVATE);
                String defFolder = sp.getString(SP_KEY_POST_IMAGE_SELECT_FOLDER,
                        "");
                // Restores the saved folder by path, compared without case. Example: if the saved
                // path equals the path of the folder at index 2, index 2 is selected and its name
                // shown. If the loop reaches the last folder without a match, index 0 is used and
                // its path saved over the stale one. With nothing saved, the current index is kept
                // and the label is not set here.
                if (!StrUtils.isEmpty(defFolder)) {
                    for (int i = 0; i < mListPhoto.size(); i++) {
                        TravelogImageSelectFolder tempFolder = mListPhoto
                                .get(i);
                        if (tempFolder.getPath().equalsIgnoreCase(defFolder)) {
                            mTextViewFolderName.setText(tempFolder.getFileName());
                            mCurrentSelectedFolder = i;
                            break;
                        }
                        if (i == mListPhoto.size() - 1) {
                            mCurrentSelectedFolder = 0;
                            mTextViewFolderName.setText(mListPhoto
                                    .get(mCurrentSelectedFolder).getFileName());
                            SharedPreferences sp2 = getSharedPreferences(
                                    SP_NAME_POST_IMAGE_SELECT, MODE_PRIVATE);
                            sp2.edit()
                                    .putString(SP_KEY_POST_IMAGE_SELECT_FOLDER,
                                            mListPhoto.get(
                                                    mCurrentSelectedFolder)
                                                    .getPath())
                                    .commit();
                        }
                    }
                }
                mAdapterFolders.setCurrentSelected(mCurrentSelectedFolder);
                mListViewFolder.setAdapter(mAdapterFolders);
                mAdapterFolders.notifyDataSetChanged();
                // Picking a folder marks it in the folder adapter, points the image adapter at it,
                // closes the panel and saves its path as the folder to restore next time.
                mListViewFolder
                        .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent,
                                    View view, int position, long id) {
                                TravelogImageSelectFolder folder = mListPhoto
                                        .get(position);

                                mAdapterFolders.setCurrentSelected(position);
                                mAdapterFolders.notifyDataSetChanged();
                                mAdapterImages.setFolder(folder);
                                mAdapterImages.notifyDataSetChanged();
                                mCurrentSelectedFolder = position;
                                hidePhotoFolder();
                                mTextViewFolderName.setText(folder.getFileName());

                                SharedPreferences sp = getSharedPreferences(
                                        SP_NAME_POST_IMAGE_SELECT,
                                        MODE_PRIVATE);
                                sp.edit().putString(
                                        SP_KEY_POST_IMAGE_SELECT_FOLDER,
                                        folder.getPath()).commit();
                            }
                        });

                // The grid shows the folder at mCurrentSelectedFolder; the adapter gets this
                // activity as its listener, so taps on an image or its checkbox come back through
                // onImageViewClick and onImageCheckBoxClick.
                mAdapterImages = new TravelogImageSelectAdapter(
                        BBSImageSelectActivity.this,
                        mListPhoto.get(mCurrentSelectedFolder),
                        BBSImageSelectActivity.this);
                mGridViewPhoto.setAdapter(mAdapterImages);
                // The image adapter also serves as the grid's scroll listener.
                mGridViewPhoto.setOnScrollListener(mAdapterImages);
                // Grid item clicks do nothing here; selection goes through the adapter callbacks
                // instead.
                mGridViewPhoto.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
                    }
                });
                // Handing over the selection after a scan shows the pruned list as checked.
                mAdapterImages.setSelectedImage(mListSelectedImage);
                mAdapterImages.notifyDataSetChanged();
                resetTitle();

                dismissProgressDialog();
                break;
            case MSG_PHOTO_UPLOAD_INIT:
                // A cancelled dialog cleared mIsUploading, so the chain stops at this message;
                // photos already processed keep their compressed paths.
                if (!mIsUploading) {
                    return;
                }

                final int index = msg.arg1;
                // Example with three selected photos: arg1 values 0, 1 and 2 each show a progress
                // text ending in 1/3, 2/3 or 3/3 and start one worker task, and arg1 3 takes the
                // finishing branch.
                if (index < mListSelectedImage.size()) {
                    startProgressDialog(
                            "正在读取照片  " + (index + 1) + "/" + mListSelectedImage.size(),
                            false, true, false, new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    mIsUploading = false;
                                }
                            });
                } else {
                    dismissProgressDialog();
                    mSearch.destroy();

                    // Photos whose compression failed have no compressed path and are dropped from
                    // the result; walking backward keeps the remaining indexes valid.
                    for (int i = mListSelectedImage.size() - 1; i >= 0; i--) {
                        TravelogImageSelectPhoto photo = mListSelectedImage
                                .get(i);
                        if (StrUtils.isEmpty(photo.getImagePathCompressed())) {
                            mListSelectedImage.remove(photo);
                        }
                    }

                    resetTitle();
                    // If nothing survives, the activity stays open and the grid is refreshed with
                    // the shortened selection.
                    if (mListSelectedImage.size() == 0) {
                        mAdapterImages.notifyDataSetChanged();
                        return;
                    }

                    Intent intent = new Intent();
                    intent.putExtra("com.briralix.op.hiker.ui.trail.TrailAddBBSActivity.select_images",
                            mListSelectedImage);
                    setResult(RESULT_OK, intent);
                    finish();
                    return;
                }

                // read exif data and compress the image off the UI thread, then continue with the next one
                ThreadUtil.execute(new Runnable() {
                    @Override
                    public void run() {
                        // The worker takes the list entry at the index this message carried.
                        TravelogImageSelectPhoto photoj = mListSelectedImage
                                .get(index);

                        try {
                            String path = photoj.getImagePath();

                            ExifUtil.ExifModel ext_model = ExifUtil.getImageExif(path);

                            // The EXIF location array is read as latitude at index 0 and longitude
                            // at index 1.
                            double[] location = ext_model.mLatLng;
                            photoj.setLat(location[0]);
                            photoj.setLng(location[1]);
                            long exif_time = ext_model.mTime;
                            // An EXIF time of -1 keeps the media store time already set; a time
                            // still at 0 becomes the current time.
                            if (exif_time != -1) {
                                photoj.setTime(exif_time);
                            }
                            if (photoj.getTime() == 0) {
                                photoj.setTime(System.currentTimeMillis());
                            }
                            // When the EXIF orientation flag is set, width and height from the
                            // bounds decode are swapped, so a 4000 by 3000 file is recorded as
                            // 3000 by 4000.
                            if (ext_model.mIsOrientation) {
                                int widht = photoj.getWidht();
                                int height = photoj.getHeight();
                                photoj.setWidht(height);
                                photoj.setHeight(widht);

                            }
                            // Compression runs only for photos without a compressed path, so a
                            // chain restarted after a cancel reuses files made earlier. The EXIF
                            // data is written into the new file before its path is stored; an
                            // empty result is logged and leaves the photo uncompressed.
                            if (StrUtils.isEmpty(
                                    photoj.getImagePathCompressed())) {
                                String cPath = ImageUtil.toFixedSize(path);
                                if (StrUtils.isEmpty(cPath)) {
                                    Log.w(PostImageSelectActivity.class
                                            .getSimpleName(), "第" + index + "张图片压缩失败");
                                } else {
                                    ExifUtil.saveImageExif(ext_model, cPath);
                                    photoj.setImagePathCompressed(cPath);
                                }
                            }

                        } catch (Exception e) {
                            Log.w(PostImageSelectActivity.class.getSimpleName(),
                                    "第" + index + "张图片压缩失败");
                            Log.e(PostImageSelectActivity.class.getSimpleName(),
                                    e.getMessage());
                        } catch (OutOfMemoryError error) {
                            Log.e(PostImageSelectActivity.class.getSimpleName(),
                                    "out of memory error");
                        }

                        // Posting the next index to the handler returns to the main thread for the
                        // next progress text or the finishing branch.
                        Message msg = mHandler.obtainMessage(MSG_PHOTO_UPLOAD_INIT);
                        msg.arg1 = index + 1;
                        msg.sendToTarget();
                    }
                });

                break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title starts at a count of 0; resetTitle fills in the real selection size once the
        // views are built.
        getSupportActionBar().setTitle(
                getString(R.string.post_image_detail_title_selected, 0));

        setContentView(R.layout.travelog_image_select);
        // The selection passed in replaces the empty list before init starts the media load.
        mListSelectedImage = getIntent().getParcelableArrayListExtra(
                SELECTED_IMAGES);
        init();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getSupportMenuInflater().inflate(R.menu.travelog_image_select_menu,
                menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        // Home cleans cached images and falls through to default, so the superclass still handles
        // it. The selected-count item begins processing: it refuses an empty selection, shows a
        // cancelable progress dialog, creates the geocoder and posts index 0.
        switch (item.getItemId()) {
        case android.R.id.home:
            cleanImageCache();
        default:
            result = super.onOptionsItemSelected(item);
            break;
        case R.id.travelog_selected_count:
            if (mListSelectedImage.size() == 0) {
                ToastUtil.showShortToast(R.string.post_cannot_empty);
            } else {
                startProgressDialog("", false, true, false, new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        mIsUploading = false;
                    }
                });
                mSearch = GeoCoder.newInstance();
                // The flag keeps a second tap from starting a parallel chain over the same list.
                if (!mIsUploading) {
                    mIsUploading = true;

                    Message msg = mHandler.obtainMessage(MSG_PHOTO_UPLOAD_INIT);
                    msg.arg1 = 0;
                    msg.sendToTarget();

                }
            }
            break;
        }
        return result;
    }

    @Override
    protected void refreshData() {
        // do nothing
    }

    /**
     * Reads the limit and result flag from the intent, wires the folder panel, records the first
     * step label, shows a progress dialog and starts loader 0, whose callbacks run the scan.
     */
    protected void init() {

        Intent intent = getIntent();
        if (intent != null) {
            // Example: an extra of 5 becomes 3, an extra of 1 allows a single photo, and a missing
            // extra gives 3.
            mMaxImageCount = intent.getIntExtra(KEY_MAX_IMAGE_COUNT,
                    3);
            if (mMaxImageCount > 3) {//a number you want,can be modified.
                mMaxImageCount = 3;
            }
            mNeedActivityResult = intent.getBooleanExtra(
                    KEY_NEED_ACTIVITY_RESULT, false);
        }

        mTextViewFolderName = (TextView) this
                .findViewById(R.id.travelog_image_select_bottom_cata_tip_textview);

        mGridViewPhoto = (PullToRefreshGridView) findViewById(
                R.id.travelog_image_select_gridview);
        mGridViewPhoto.setShowIndicator(false);
        // Pull-to-refresh is turned off, so the grid only scrolls.
        mGridViewPhoto.setMode(PullToRefreshBase.Mode.DISABLED);

        mLayoutFolder = (RelativeLayout) findViewById(
                R.id.travelog_image_select_folder_layout);
        mListViewFolder = (ListView) findViewById(
                R.id.travelog_image_select_folder_listview);
        mListViewFolder.setDividerHeight(1);

        mLayoutChoosePhoto = (RelativeLayout) findViewById(R.id.travelog_image_select_bottom_cata_tip);
        // Tapping the bottom bar toggles the folder panel and does nothing before a scan has
        // produced folders; opening the panel records a new step label.
        mLayoutChoosePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListPhoto.size() == 0) {
                    return;
                }
                if (mLayoutFolder.isShown()) {
                    hidePhotoFolder();
                } else {
                    resetStep("切换目录");
                    showPhotoFolder();
                }
            }
        });
        // A tap on the panel layout itself closes the panel.
        mLayoutFolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hidePhotoFolder();
            }
        });
        // This is the label getStep returns if the user leaves with back before opening the folder
        // panel.
        resetStep("选照片");
        startProgressDialog("", false, false);
        // initLoader leads to onCreateLoader, and each cursor it delivers reaches onLoadFinished.
        getLoaderManager().initLoader(0, null, this);
    }

    /**
     * Makes the panel visible, then slides the folder list up from one full list height below into
     * place.
     */
    private void showPhotoFolder() {
        mLayoutFolder.setVisibility(View.VISIBLE);

        Animation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                1.0f, Animation.RELATIVE_TO_SELF, 0.0f);

        anim.setDuration(ANIMATION_DURING);
        // fillAfter keeps the list at the animation's end position.
        anim.setFillAfter(true);
        mListViewFolder.startAnimation(anim);
    }

    /**
     * Slides the list down by its own height while the whole panel fades out over the same time,
     * and sets the panel GONE when the slide ends so it no longer takes touches.
     */
    private void hidePhotoFolder() {
        TranslateAnimation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
        anim.setDuration(ANIMATION_DURING);
        anim.setFillAfter(true);
        anim.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
                Animation anim3 = new AlphaAnimation(1.0f, 0.0f);
                anim3.setDuration(ANIMATION_DURING);
                mLayoutFolder.startAnimation(anim3);
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                mLayoutFolder.setVisibility(View.GONE);
            }
        });
        mListViewFolder.startAnimation(anim);
    }

    @Override
    public void onImageViewClick(int position) {

        // Opens the detail activity at the tapped position of the current folder; the extras carry
        // the position, the selection, the limit and the finish flag.
        int itemcurrent = position;

        TravelogImageSelectFolder folder = mListPhoto
                .get(mCurrentSelectedFolder);
        ArrayList<TravelogImageSelectPhoto> photos = folder.getAllImages();

        Intent intent = new Intent(this, PostImageSelectDetailActivity.class);

        // The folder's full image list goes out through the static getLoadedPhotos and stays there
        // until onDestroy clears it.
        mListLoadedPhotos = photos;

        intent.putExtra("com.briralix.op.hiker.post.image.detail.photo.current.item",
                itemcurrent);
        intent.putParcelableArrayListExtra(
                "com.briralix.op.hiker.post.image.detail.photo.selected.list",
                mListSelectedImage);
        intent.putExtra("com.briralix.op.hiker.post.image.detail.max.image.count",
                mMaxImageCount);
        intent.putExtra("com.briralix.op.hiker.post.image.detail.photo.need.finish",
                mNeedActivityResult);
        startActivityForResult(intent, REQUEST_TYPE_PICK_PHOTO);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Takes the selection back from the detail activity and redraws the grid checks and the
        // title.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_TYPE_PICK_PHOTO && resultCode == RESULT_OK
                && data != null) {
            mListSelectedImage = data
                    .getParcelableArrayListExtra("com.briralix.op.hiker.post.image.detail.photo.selected.list");
            mAdapterImages.setSelectedImage(mListSelectedImage);
            mAdapterImages.notifyDataSetChanged();
            resetTitle();
        }
    }

    @Override
    public void onImageCheckBoxClick(int position) {
        // Toggles one photo of the current folder: a selected photo with the same path is removed;
        // otherwise the photo is added while the selection is below mMaxImageCount, else a toast
        // shows the limit. Example: with a limit of 3 and three selected, a fourth new photo is
        // not added.
        boolean needAdd = true;

        TravelogImageSelectFolder folder = mListPhoto
                .get(mCurrentSelectedFolder);
        TravelogImageSelectPhoto photo = folder.getAllImages().get(position);
        for (TravelogImageSelectPhoto selected : mListSelectedImage) {
            if (selected.getImagePath().equals(photo.getImagePath())) {
                // Breaking right after the removal keeps the for-each iterator from stepping on
                // after the list changed.
                mListSelectedImage.remove(selected);
                resetTitle();
                needAdd = false;
                break;
            }
        }
        if (needAdd) {
            if (mListSelectedImage.size() < mMaxImageCount) {
                mListSelectedImage.add(photo);
                resetTitle();
            } else {
                ToastUtil.showShortToast(getString(R.string.post_image_select_full, mMaxImageCount));
            }
        }
        mAdapterImages.setSelectedImage(mListSelectedImage);
        mAdapterImages.notifyDataSetChanged();
    }

    /**
     * Shows the selection size in the action bar title.
     */
    private void resetTitle() {
        getSupportActionBar().setTitle(getString(
                R.string.post_image_detail_title_selected,
                mListSelectedImage.size()));
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Saves a step label through the application context, so it can be called without an activity
     * instance.
     */
    public static void resetStep(String step) {
        SharedPreferences sp = HiKingApp.getContext().getSharedPreferences(
                SP_NAME_POST_IMAGE_SELECT, MODE_PRIVATE);
        sp.edit().putString(SP_KEY_POST_CANCEL_STEP, step).commit();
    }

    /**
     * Returns the saved step label, or an empty string when none is saved.
     */
    public static String getStep() {
        SharedPreferences sp = HiKingApp.getContext().getSharedPreferences(
                SP_NAME_POST_IMAGE_SELECT, MODE_PRIVATE);
        return sp.getString(SP_KEY_POST_CANCEL_STEP, "");
    }

    /**
     * Groups the scanned photos by directory, taken as the image path with the display name cut
     * off the end. For "/sdcard/DCIM/Camera/a.jpg" and "a.jpg", start is 25 - 5 = 20, the key is
     * "/sdcard/DCIM/Camera/", and its last non-empty part "Camera" becomes the folder name. Each
     * grouped photo also goes into the all-photos folder stored under MAP_KEY_ALL.
     */
    private Map<String, TravelogImageSelectFolder> setFileWithImagesList(Cursor cursor) {

        Map<String, TravelogImageSelectFolder> fileList =
                new HashMap<String, TravelogImageSelectFolder>();
        List<TravelogImageSelectPhoto> imageList = null;

        // A failed read returns an empty map, which MSG_PHOTO_INIT reports as an empty list.
        try {
            imageList = GetImageList(cursor);
        } catch (Exception e) {
            return fileList;
        }

        int size = imageList.size();
        // Without photos no all-photos entry is added either, so the map stays empty.
        if (size == 0) {
            return fileList;
        }

        TravelogImageSelectFolder folderAll = new TravelogImageSelectFolder();

        for (int i = 0; i < size; i++) {
            TravelogImageSelectPhoto photo = imageList.get(i);
            String name = photo.getName();
            String filePathFull = photo.getImagePath();
            int start = 0;

            // Rows without a name or path are skipped and stay out of every folder.
            if (StrUtils.isEmpty(name) || StrUtils.isEmpty(filePathFull)) {
                System.out.println("photo name is " + name + "   file Path is "
                        + filePathFull);
                continue;
            }

            start = filePathFull.length() - photo.getName().length();
            // A name as long as the path or longer gives start 0 or less, and that photo is
            // skipped.
            if (start <= 0 || start > filePathFull.length()) {
                continue;
            }

            String filePath = filePathFull.substring(0, start);
            TravelogImageSelectFolder folder;
            if (fileList.containsKey(filePath)) {
                folder = fileList.get(filePath);
                folder.getAllImages().add(photo);
                photo.setFolderPath(filePath);
            } else {
                folder = new TravelogImageSelectFolder();
                folder.getAllImages().add(photo);

                String[] arName = filePath.split("/");
                // folder name
                folder.setFileName(arName[arName.length - 1]);
                folder.setPath(filePath);

                fileList.put(filePath, folder);

                photo.setFolderPath(filePath);
            }
            // The folder's count grows by one for each photo placed in it.
            folder.setCount(folder.getCount() + 1);
            folderAll.getAllImages().add(photo);
        }

        // The all-photos count is set from its list size instead of counted up.
        folderAll.setFileName(MAP_FOLDER_NAME_ALL);
        folderAll.setCount(folderAll.getAllImages().size());
        folderAll.setPath(MAP_KEY_ALL);
        fileList.put(MAP_KEY_ALL, folderAll);

        return fileList;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Queries every image in external storage, newest first by DATE_ADDED, with the columns
        // GetImageList reads plus latitude and longitude.
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] projection = new String[] { MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.DATE_ADDED,
                MediaStore.Images.Media.LATITUDE,
                MediaStore.Images.Media.LONGITUDE };
        String selection = null;
        String[] selectionArgs = null;
        String sortOrder = MediaStore.Images.Media.DATE_ADDED + " desc";
        CursorLoader cursorLoader = new CursorLoader(this, uri, projection, selection, selectionArgs,
                sortOrder);
        return cursorLoader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Each delivered cursor starts its own ThreadInit; a CursorLoader delivers again when the
        // media store changes, and the closed-cursor check in ThreadInit drops the older run.
        if (data != null) {
            startProgressDialog("", false, false);
            ThreadUtil.execute(new ThreadInit(data));
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    /**
     * Reads every row into a photo, decoding only the file bounds so width and height are known
     * without loading pixels.
     */
    private List<TravelogImageSelectPhoto> GetImageList(Cursor cursor) {

        List<TravelogImageSelectPhoto> list = new ArrayList<TravelogImageSelectPhoto>();
        list.clear();
        if (cursor != null) {

            cursor.moveToFirst();
            while (cursor.getPosition() != cursor.getCount()) {

                String imgPath = cursor
                        .getString(cursor
                                .getColumnIndex(MediaStore.Images.Media.DATA));
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(imgPath, options);

                // Only rows whose decoded width is non-zero become photos.
                if (options.outWidth != 0) {
                    TravelogImageSelectPhoto photo = new TravelogImageSelectPhoto();

                    photo.setLocalId(cursor.getLong(cursor
                            .getColumnIndex(MediaStore.Images.Media._ID)));
                    photo.setName(cursor
                            .getString(cursor
                                    .getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME)));

                    photo.setBuckedId(cursor
                            .getString(cursor
                                    .getColumnIndex(MediaStore.Images.Media.BUCKET_ID)));
                    photo.setBucketName(cursor
                            .getString(cursor
                                    .getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME)));
                    photo.setImagePath(imgPath);
                    // DATE_ADDED holds seconds, so it is multiplied by 1000 to get milliseconds;
                    // 1,500,000,000 becomes 1,500,000,000,000.
                    photo.setTime(cursor
                            .getLong(cursor
                                    .getColumnIndex(MediaStore.Images.Media.DATE_ADDED)) * 1000);
                    photo.setState(0);

                    photo.setWidht(options.outWidth);
                    photo.setHeight(options.outHeight);
                    list.add(photo);
                }
                cursor.moveToNext();
            }
            // Below Ice Cream Sandwich the cursor is closed here once all rows are read.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Image list of the folder last opened in the detail activity, read through getLoadedPhotos;
     * onDestroy sets it back to null.
     */
    private static ArrayList<TravelogImageSelectPhoto> mListLoadedPhotos = null;

    public static ArrayList<TravelogImageSelectPhoto> getLoadedPhotos() {
        return mListLoadedPhotos;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open folder panel, then is swallowed while a progress dialog shows;
        // otherwise cached images are cleaned, the step label is reported and the superclass
        // handles the key. Other keys go straight to the superclass.
        boolean result = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mLayoutFolder.isShown()) {
                hidePhotoFolder();
                return result;
            }

            if (isProgressDialogShowing()) {
                return result;
            }

            cleanImageCache();
            UMengUtil.sendPostCancel(this, getStep());
        }
        result = super.onKeyDown(keyCode, event);
        return result;
    }

    /**
     * Collects the compressed paths of selected photos and passes them to
     * ImageUtil.cleanImageCache as the files to keep.
     */
    private void cleanImageCache() {
        List<String> noCleanImages = new ArrayList<String>();
        for (TravelogImageSelectPhoto selectedPhoto : mListSelectedImage) {
            String path = selectedPhoto.getImagePathCompressed();
            if (!StrUtils.isEmpty(path)) {
                noCleanImages.add(path);
            }
        }
        ImageUtil.cleanImageCache(noCleanImages);
    }

    @Override
    protected void onDestroy() {
        // Clearing the static list stops it from holding the photos after the activity is gone.
        mListLoadedPhotos = null;
        super.onDestroy();
    }
}
