/*
 * Shows a grid of local images for selection and uploads the selected ones to an album. When the
 * selection changes, the grid adapter posts message 1 to mHandler, which rebuilds imagePaths and
 * totleNum from each image's selected flag. The upload menu item starts one UploadPhotoTask per
 * path concurrently and shows a progress dialog. Each upload callback through mFeedback advances
 * uploadedNum and updates the dialog text; once every upload has reported, the dialog is
 * dismissed.
 */
package com.briralix.op.hiker.ui.album;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.GridView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.briralix.op.hiker.R;
import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.model.LocalImage;
import com.briralix.op.hiker.task.AsyncTaskExecutor;
import com.briralix.op.hiker.task.UploadPhotoTask;
import com.briralix.op.hiker.ui.BaseActivity;
import com.briralix.op.hiker.ui.adapter.LocalAlbumGridAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LocalAlbumGridActivity extends BaseActivity {

    private ArrayList<LocalImage> mImageList;

    public static final String INTENT_DATA_IMAGES = "INTENT_DATA_IMAGES";
    public static final String ALBUM_ID = "ALBUM_ID";
    public static final String ACTIVITYNAME = "ACTIVITYNAME";
    public static final String ACTIVITYID = "ACTIVITYID";
    private LocalAlbumGridAdapter mGridAdapter;
    public String mAlbumId;
    private String mActivityName;
    private Long mProfileId;
    private List<String> imagePaths = new ArrayList<String>();
    private UploadPhotoTask task;
    private String activityId;
    /**
     * uploadedNum is the 1-based number of the upload being shown, so it ends one past totleNum
     * once every upload has reported. totleNum is the number of selected images.
     */
    private int uploadedNum = 1, totleNum;
    private String text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.local_album_grid);
        mAlbumId = getIntent().getStringExtra(ALBUM_ID);
        mActivityName = getIntent().getStringExtra(ACTIVITYNAME);
        mProfileId = getIntent().getLongExtra("profileId", -1);
        activityId = getIntent().getStringExtra(ACTIVITYID);
        getSupportActionBar().setTitle("添加照片");
        initView();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu items for use in the action bar
        MenuInflater inflater = getSupportMenuInflater();
        inflater.inflate(R.menu.upload_picture, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.album_upload_picture:
                text = getResources().getString(R.string.image_num);
                // Resetting here makes a second upload batch start counting from 1 again.
                uploadedNum = 1;
                text = String.format(text, uploadedNum, totleNum);
                // With nothing selected, pressing the menu item does nothing and no dialog
                // appears.
                if (imagePaths != null && imagePaths.size() > 0) {
                    List<File> imageList = new ArrayList<File>();
                    for (String imagePath : imagePaths) {

                        File file = new File(imagePath);
                        imageList.add(file);

                        // task is overwritten on each pass, so afterwards it refers only to the
                        // last upload started.
                        task = new UploadPhotoTask(mFeedback, file, mAlbumId);

                        AsyncTaskExecutor.executeConcurrently(task);
                    }

                    startProgressDialog(text, true);
                }
                break;
            default: {
                return super.onOptionsItemSelected(item);
            }
        }
        return true;
    }

    @Override
    protected void initView() {
        mImageList = getIntent().getParcelableArrayListExtra(INTENT_DATA_IMAGES);
        GridView mGridView = (GridView) findViewById(R.id.file_explorer_grid);
        // The adapter gets mHandler so it can report selection changes back to this activity.
        mGridAdapter = new LocalAlbumGridAdapter(this, mImageList, mHandler);
        mGridAdapter.hashCode();
        mGridView.setAdapter(mGridAdapter);
    }

    @Override
    protected void refreshData() {

    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // the adapter reports a change in the selected images
                case 1:
                    // The list is rebuilt from scratch on each change, so deselected images drop
                    // out and the order follows mImageList.
                    imagePaths.clear();
                    for (LocalImage image : mImageList) {
                        if (image.isSelected()) {
                            imagePaths.add(image.getOriginalPath());
                        }
                    }
                    totleNum = imagePaths.size();
                    break;
            }
        }
    };

    private IFeedback mFeedback = new IFeedback() {

        @Override
        public boolean onFeedback(String key, boolean isSuccess, Object result) {
            // The callback is counted whether or not the upload succeeded, so a failed upload
            // still advances the progress.
            if (key.equals("FEED_BACK_UPLOAD_PHOTO")) {
                uploadedNum++;
                // Example with totleNum 3: the dialog opens formatted with (1, 3). The first two
                // callbacks raise uploadedNum to 2 and then 3, updating the text each time. The
                // third raises it to 4, which equals totleNum + 1 and dismisses the dialog.
                if (uploadedNum < totleNum + 1) {
                    text = getResources().getString(R.string.image_num);
                    text = String.format(text, uploadedNum, totleNum);
                    mDialog.setMessage(text);
                } else if (uploadedNum == (totleNum + 1)) {
                    dismissProgressDialog();
                }
            }
            return false;
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the upload held in task if it has not finished; cancel(true) allows its running
        // thread to be interrupted.
        if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
            task.cancel(true);
        }
    }
}
