/*
 * Lets the user pick one image from the device's external MediaStore, grouped by folder, and
 * returns its file path as the activity result. init starts a progress dialog and a ThreadInit
 * worker, which builds the folder groups through setFileWithImagesList, GetImageList and
 * initImageThumb. The worker then posts MSG_PHOTO_INIT to mHandler, which binds the folder list
 * and image grid on the main thread. The folder panel slides in and out over the grid; picking a
 * folder swaps the grid's folder. A tap on an image reports back through onImageViewClick.
 */
package com.briralix.op.hiker.ui.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.briralix.op.hiker.R;
import com.briralix.op.hiker.ui.BaseActivity;
import com.briralix.op.hiker.ui.activity.adapter.ChooseImageAdapter;
import com.briralix.op.hiker.ui.post.adapter.TravelogImageFolderAdapter;
import com.briralix.op.hiker.ui.post.model.TravelogImageSelectFolder;
import com.briralix.op.hiker.ui.post.model.TravelogImageSelectPhoto;
import com.briralix.op.hiker.util.StrUtils;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A class let user choose image
 */
public class ChooseImageActivity extends BaseActivity implements ChooseImageAdapter.OnImageClickListener {

    /**
     * Optional extra read in init for the action bar title; an empty or absent value falls back to
     * a built-in title.
     */
    public static final String INTENT_KEY_TITLE = "com.briralix.op.hiker.ui.activity.ChooseImageActivity.intent.key.title";
    /**
     * Result extra key under which onImageViewClick returns the chosen image's file path.
     */
    public static final String INTENT_VALUE_IMAGE_PATH = "com.briralix.op.hiker.ui.activity.ChooseImageActivity.intent.value.image.path";

    /**
     * Display name of the aggregate folder; ThreadInit also matches on this name to move that
     * folder to the front of mListPhoto.
     */
    private static final String MAP_FOLDER_NAME_ALL = "所有照片";
    /**
     * Map key and path of the aggregate folder that holds every scanned image.
     */
    public static final String MAP_KEY_ALL = "com.briralix.op.hiker.ui.activity.ChooseImageActivity.map.key.all";
    // Animation during
    private static final int ANIMATION_DURING = 300;

    /**
     * Index into mListPhoto of the folder shown in the grid; it starts at 0, which is the
     * aggregate folder once ThreadInit has ordered the list.
     */
    private int mCurrentSelectedFolder = 0;

    private TextView mTextViewFolderName;

    private Map<String, TravelogImageSelectFolder> mPhotoMap = new LinkedHashMap<String, TravelogImageSelectFolder>();
    /**
     * Folders in display order, filled by ThreadInit and then shared by both adapters and
     * onImageViewClick.
     */
    private List<TravelogImageSelectFolder> mListPhoto = new ArrayList<TravelogImageSelectFolder>();
    private ArrayList<TravelogImageSelectPhoto> mListSelectedImage = new ArrayList<TravelogImageSelectPhoto>();

    private RelativeLayout mLayoutChoosePhoto;

    private GeoCoder mSearch;
    private ListView mListViewFolder;
    private RelativeLayout mLayoutFolder;

    private PullToRefreshGridView mGridViewPhoto;

    private TravelogImageFolderAdapter mAdapterFolders;
    private ChooseImageAdapter mAdapterImages;

    private static final int MSG_PHOTO_INIT = 1;

    /**
     * Created during field setup on the main thread, so it runs on the main looper and can touch
     * views that the worker thread must not touch.
     */
    private Handler mHandler = new Handler() {
        public void dispatchMessage(android.os.Message msg) {
            switch (msg.what) {
                case MSG_PHOTO_INIT:
                    // The folder adapter is built first so the grid below can start from the
                    // folder at mCurrentSelectedFolder.
                    mAdapterFolders = new TravelogImageFolderAdapter(ChooseImageActivity.this, mListPhoto);
                    mAdapterFolders.setCurrentSelected(mCurrentSelectedFolder);
                    mListViewFolder.setAdapter(mAdapterFolders);
                    mAdapterFolders.notifyDataSetChanged();
                    mListViewFolder.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // A folder click updates the highlight, the grid's folder, the stored
                            // index and the label, then slides the panel away.
                            TravelogImageSelectFolder item = mListPhoto.get(position);
                            mAdapterFolders.setCurrentSelected(position);
                            mAdapterFolders.notifyDataSetChanged();
                            mAdapterImages.setFolder(item);
                            mAdapterImages.notifyDataSetChanged();
                            mCurrentSelectedFolder = position;
                            hidePhotoFolder();
                            mTextViewFolderName.setText(item.getFileName());
                        }

                    });

                    // mListPhoto is non-empty here, because ThreadInit sends this message only in
                    // that case.
                    mAdapterImages = new ChooseImageAdapter(ChooseImageActivity.this, mListPhoto.get(mCurrentSelectedFolder),
                        ChooseImageActivity.this);
                    mGridViewPhoto.setAdapter(mAdapterImages);
                    // The image adapter also acts as the grid's scroll listener.
                    mGridViewPhoto.setOnScrollListener(mAdapterImages);
                    mGridViewPhoto.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        }
                    });

                    mAdapterImages.notifyDataSetChanged();
                    // Closes the dialog opened in init once both lists are bound.
                    dismissProgressDialog();
                    break;

            }
        };
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.travelog_image_select);
        init();
    };

    protected void init() {
        Intent intent = getIntent();
        if (intent != null) {
            String title = intent.getStringExtra(INTENT_KEY_TITLE);
            // The title is set only when the launching intent exists.
            if (!StrUtils.isEmpty(title)) {
                getSupportActionBar().setTitle(title);
            } else {
                getSupportActionBar().setTitle("选择图片");
            }
        }

        mTextViewFolderName = (TextView) findViewById(R.id.travelog_image_select_bottom_cata_tip_textview);
        mGridViewPhoto = (PullToRefreshGridView) findViewById(R.id.travelog_image_select_gridview);
        mGridViewPhoto.setShowIndicator(false);
        // Pull-to-refresh is disabled, so the grid behaves as a plain grid.
        mGridViewPhoto.setMode(PullToRefreshBase.Mode.DISABLED);
        mLayoutFolder = (RelativeLayout) findViewById(R.id.travelog_image_select_folder_layout);
        mListViewFolder = (ListView) findViewById(R.id.travelog_image_select_folder_listview);
        mListViewFolder.setDividerHeight(1);
        mLayoutChoosePhoto = (RelativeLayout) findViewById(R.id.travelog_image_select_bottom_cata_tip);
        mLayoutChoosePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The bottom bar toggles the folder panel, using its visibility to decide the
                // direction.
                if (mLayoutFolder.isShown()) {
                    hidePhotoFolder();
                } else {
                    showPhotoFolder();
                }
            }
        });
        // A tap on the panel's backdrop outside the list also closes it.
        mLayoutFolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                hidePhotoFolder();
            }
        });
        // The dialog stays up until mHandler binds the lists or ThreadInit finds no folders.
        startProgressDialog("", false, false);
        ThreadInit threadInit = new ThreadInit();
        threadInit.start();
    }

    /**
     * Show folder list
     */
    private void showPhotoFolder() {
        // The panel is made visible first; the list then slides up from one full height below its
        // place (Y from 1.0 to 0.0 of its own height).
        mLayoutFolder.setVisibility(View.VISIBLE);
        Animation translateAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF,
            0.0f, TranslateAnimation.RELATIVE_TO_SELF, 1.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
        translateAnimation.setDuration(ANIMATION_DURING);
        // setFillAfter keeps the list at the end position once the animation is over.
        translateAnimation.setFillAfter(true);
        mListViewFolder.startAnimation(translateAnimation);
    }

    /**
     * Hide folder list
     */
    private void hidePhotoFolder() {
        // Reverse slide: the list moves from its place to one own height down.
        Animation translateAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF,
            0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 1.0f);
        translateAnimation.setDuration(ANIMATION_DURING);
        translateAnimation.setFillAfter(true);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                // The backdrop fades out over the same duration as the slide, so both finish
                // together.
                Animation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
                alphaAnimation.setDuration(ANIMATION_DURING);
                mLayoutFolder.startAnimation(alphaAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The layout is hidden only after the slide ends, so the animation stays visible
                // while it runs.
                mLayoutFolder.setVisibility(View.GONE);
            }
        });
        mListViewFolder.startAnimation(translateAnimation);
    }

    /**
     * Classifying image
     */
    private Map<String, TravelogImageSelectFolder> setFileWithImagesList() {

        // Maps each folder path to its group, plus MAP_KEY_ALL for the aggregate folder; a failed
        // scan or no photos yields an empty map.
        Map<String, TravelogImageSelectFolder> selectMap = new HashMap<String, TravelogImageSelectFolder>();

        List<TravelogImageSelectPhoto> photoList;
        try {
            photoList = GetImageList();
        } catch (Exception e) {
            return selectMap;
        }
        int nSize = photoList.size();

        if (nSize == 0) {
            return selectMap;
        }

        TravelogImageSelectFolder folderAll = new TravelogImageSelectFolder();
        for (int i = 0; i < nSize; i++) {
            TravelogImageSelectPhoto currentPhoto = photoList.get(i);
            String strFileName = currentPhoto.getName();
            String strImagePathCompact = currentPhoto.getImagePath();
            TravelogImageSelectFolder temp = null;

            // Photos missing a name or path are skipped entirely, so they are left out of the
            // aggregate folder too.
            if (StrUtils.isEmpty(strFileName) || StrUtils.isEmpty(strImagePathCompact)) {
                continue;
            }

            // The folder path is the image path with the display name's length cut off the end,
            // e.g. "/sdcard/DCIM/Camera/a.jpg" (25 chars) minus "a.jpg" (5) gives
            // "/sdcard/DCIM/Camera/".
            int iLen = strImagePathCompact.length() - currentPhoto.getName().length();
            String strImagePath = strImagePathCompact.substring(0, iLen);

            if (selectMap.containsKey(strImagePath)) {
                temp = selectMap.get(strImagePath);
                temp.getAllImages().add(currentPhoto);
            } else {
                temp = new TravelogImageSelectFolder();
                temp.getAllImages().add(currentPhoto);
                // split drops the trailing empty piece, so "/sdcard/DCIM/Camera/" gives ["",
                // "sdcard", "DCIM", "Camera"] and the folder name is "Camera".
                String[] ta = strImagePath.split("/");
                String fileName = ta[ta.length - 1];
                temp.setFileName(fileName);
                temp.setPath(strImagePath);
                selectMap.put(strImagePath, temp);
            }
            // Each folder's count goes up once per photo added, for new and existing groups alike.
            temp.setCount(temp.getCount() + 1);

            folderAll.getAllImages().add(currentPhoto);
        }
        folderAll.setFileName(MAP_FOLDER_NAME_ALL);
        // The aggregate count is the total number of photos that passed the name and path check.
        folderAll.setCount(folderAll.getAllImages().size());
        folderAll.setPath(MAP_KEY_ALL);
        selectMap.put(MAP_KEY_ALL, folderAll);

        return selectMap;
    }

    /**
     * Get image list
     */
    @SuppressWarnings("deprecation")
    private List<TravelogImageSelectPhoto> GetImageList() {
        List<TravelogImageSelectPhoto> photoList = new ArrayList<TravelogImageSelectPhoto>();
        Cursor mCursor;
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

        String[] projection = { MediaStore.Images.Media._ID, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.DATE_ADDED,
            MediaStore.Images.Media.LATITUDE, MediaStore.Images.Media.LONGITUDE };

        // Keeps only rows whose MIME type starts with "image/"; the placeholder value set on the
        // next line is replaced right after.
        String selection = MediaStore.Images.Media.MIME_TYPE + " like ?";

        String[] selectionArgs = { MediaStore.Images.Media.MIME_TYPE };
        selectionArgs[0] = "image/%";

        // To get the result
        mCursor = managedQuery(uri, projection, selection, selectionArgs, MediaStore.Images.Media.DATE_ADDED + " desc");
        photoList.clear();
        if (mCursor != null) {
            mCursor.moveToFirst();
            while (mCursor.getPosition() != mCursor.getCount()) {
                String path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));

                // inJustDecodeBounds reads only the file header for its size, without loading
                // pixels.
                BitmapFactory.Options opt = new BitmapFactory.Options();
                opt.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, opt);

                // Rows whose decoded width stays 0 are left out; the cursor must still be advanced
                // before continue, or the loop would not move on.
                if (opt.outWidth == 0) {
                    mCursor.moveToNext();
                    continue;
                }

                TravelogImageSelectPhoto photo = new TravelogImageSelectPhoto();

                photo.setLocalId(mCursor.getLong(mCursor.getColumnIndex(MediaStore.Images.Media._ID)));
                photo.setName(mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME)));
                photo.setBuckedId(mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID)));
                photo.setBucketName(mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME)));
                photo.setImagePath(path);
                // DATE_ADDED is in seconds; multiplying gives milliseconds, e.g. 1500 becomes
                // 1500000.
                photo.setTime(mCursor.getLong(mCursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED)) * 1000);
                photo.setState(0);
                photoList.add(photo);
                mCursor.moveToNext();
            }
            // Below ICE_CREAM_SANDWICH the managed cursor is closed here; on later releases it is
            // left to the activity's managed-query handling.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                mCursor.close();
            }
        }
        // Thumbnail paths are attached in place before the list is returned.
        initImageThumb(photoList);
        return photoList;
    }

    /**
     * Get thumbnails
     */
    private void initImageThumb(List<TravelogImageSelectPhoto> list_image) {
        // Get mapping of the ID address
        Cursor mCursor;
        // Reads every thumbnail row and maps the source image's ID to the thumbnail file path.
        String[] projection = { MediaStore.Images.Thumbnails._ID, MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails.DATA };

        Map<Long, String> thumbnailList = new HashMap<Long, String>();

        ContentResolver resolver = getContentResolver();
        mCursor = resolver.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, projection, null, null, null);

        if (mCursor != null) {
            // The walk is skipped for an empty cursor, so moveToFirst is never called on zero
            // rows.
            if (mCursor.getCount() != 0) {
                mCursor.moveToFirst();
                while (mCursor.getPosition() != mCursor.getCount()) {
                    String path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Thumbnails.DATA));
                    long imageID = mCursor.getLong(mCursor.getColumnIndex(MediaStore.Images.Thumbnails.IMAGE_ID));
                    // If several thumbnails share an image ID, the last row read wins.
                    thumbnailList.put(imageID, path);
                    mCursor.moveToNext();
                }
            }
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                mCursor.close();
            }
        }

        for (TravelogImageSelectPhoto photo : list_image) {
            // Matches on the image's MediaStore _ID stored as localId; photos without a thumbnail
            // keep whatever thumbnail they had.
            String strImage = thumbnailList.get(photo.getLocalId());
            if (!StrUtils.isEmpty(strImage)) {
                photo.setThumbnail(strImage);
            }
        }
    }

    /**
     * Scans the MediaStore off the main thread and notifies mHandler only when at least one folder
     * exists; otherwise it closes the progress dialog.
     */
    private class ThreadInit extends Thread {
        /**
         * setFileWithImagesList returns a HashMap, so the order it iterates in is arbitrary; only
         * the aggregate folder's first place is fixed.
         */
        public void run() {
            mPhotoMap = setFileWithImagesList();
            Collection<TravelogImageSelectFolder> mFolder = mPhotoMap.values();
            for (TravelogImageSelectFolder lite : mFolder) {
                if (MAP_FOLDER_NAME_ALL.equals(lite.getFileName())) {
                    // The aggregate folder is placed at index 0, which the initial
                    // mCurrentSelectedFolder of 0 points to.
                    mListPhoto.add(0, lite);
                } else {
                    mListPhoto.add(lite);
                }
            }

            // With no images the map is empty, no message is sent and the dialog is closed.
            if (0 < mListPhoto.size()) {
                Message msg = mHandler.obtainMessage(MSG_PHOTO_INIT);
                msg.sendToTarget();
            } else {
                runOnUiThread(new Runnable() {
                    public void run() {
                        dismissProgressDialog();
                    }
                });
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back closes an open folder panel and consumes the key; otherwise default back
            // handling runs.
            if (mLayoutFolder.isShown()) {
                hidePhotoFolder();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void refreshData() {
    }

    @Override
    public void onImageViewClick(int position) {
        // position indexes the image list of the folder now shown in the grid.
        TravelogImageSelectFolder folder = mListPhoto.get(mCurrentSelectedFolder);
        TravelogImageSelectPhoto photo = folder.getAllImages().get(position);
        Intent intent = new Intent();
        intent.putExtra(INTENT_VALUE_IMAGE_PATH, photo.getImagePath());
        // Returns RESULT_OK with the path, then closes the activity.
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish, so the close runs with no exit animation.
        overridePendingTransition(0, 0);
    }

}
