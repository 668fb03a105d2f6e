/*
 * Edits one photo's description, time and location, either for a photo still being composed,
 * passed in as a parcel, or for a saved post loaded from the local database by post id. For a
 * saved post the fields are copied into a TravelogImageSelectPhoto, so the same views and editors
 * serve both cases. Saving writes them back into the PostLiveVo and syncs it through the DAO, or
 * for a photo being composed returns the edited photo to the caller. The time picker changes
 * mPhoto in place, and PostEditLocationActivity replaces it, before any save.
 */
package com.briralix.op.hiker.ui.post;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.briralix.op.hiker.R;
import com.briralix.op.hiker.database.PostLiveVoDaoImpl;
import com.briralix.op.hiker.database.UserTravelogVoDaoImpl;
import com.briralix.op.hiker.model.PostLiveVo;
import com.briralix.op.hiker.ui.BaseActivity;
import com.briralix.op.hiker.ui.post.model.TravelogImageSelectPhoto;
import com.briralix.op.hiker.ui.widget.TimePickDialog;
import com.briralix.op.hiker.util.DateUtil;
import com.briralix.op.hiker.util.ImageLoaderUtil;
import com.briralix.op.hiker.util.StrUtils;
import com.briralix.op.hiker.util.ToastUtil;
import com.briralix.op.hiker.util.ViewUtil;

import java.util.Calendar;
import java.util.Date;

public class PostEditActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Extra keys for the photo, the post and the log. When both are given, a photo parcel takes
     * precedence over a post id, because init loads from the database only when no photo arrived.
     */
    public static final String KEY_POST_IMAGES_INFO = "com.briralix.op.hiker.post.create.log.images.info";
    public static final String KEY_POST_INFO_ID = "com.briralix.op.hiker.post.create.log.post.info.id";
    public static final String KEY_LOG_INFO_ID = "com.briralix.op.hiker.post.create.log.info.id";
    /**
     * Pattern for the time label shown under the photo.
     */
    public static final String DATE_TIME_FORMATE = "yyyy/MM/dd HH:mm";

    private static final int REQUEST_TYPE_EDIT_LOCATION = 1;

    /** data */
    private TravelogImageSelectPhoto mPhoto;
    /**
     * -1 means no post id was given.
     */
    private long mPostId;
    /**
     * Set only when a saved post was loaded, and its presence decides which path savePhotoInfo
     * takes.
     */
    private PostLiveVo mPostLiveVo;
    private long mLogId;

    /** view */
    private ImageView mImageViewPhoto;
    private EditText mEditTextDesc;
    private FrameLayout mLayoutTime;
    private FrameLayout mLayoutLocation;
    private TextView mTextViewTime;
    private TextView mTextViewLocation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.post_edit);

        /** get data from intent */
        Intent intentBundle = getIntent();
        if (intentBundle == null) {
            finish();
            return;
        }

        mPhoto = intentBundle.getParcelableExtra(KEY_POST_IMAGES_INFO);
        mPostId = intentBundle.getLongExtra(KEY_POST_INFO_ID, -1);
        mLogId = intentBundle.getLongExtra(KEY_LOG_INFO_ID, -1);
        // With neither a photo nor a post id there is nothing to edit, so the screen closes at
        // once.
        if (mPhoto == null && mPostId == -1) {
            finish();
            return;
        }
        
        PostImageSelectActivity.resetStep("添加描述");

        setTitle(getString(R.string.post_edit_title));
        init();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getSupportMenuInflater().inflate(R.menu.post_create_menu, menu);
        MenuItem menuItem = menu.findItem(R.id.post_create_finish);
        menuItem.setTitle(getString(R.string.common_save));
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
        // Up and back both close without saving, through showBackTip.
        case android.R.id.home:
            showBackTip();
            break;
        case R.id.post_create_finish:
            // The result is set before finish so that the caller receives it.
            savePhotoInfo();
            finish();
            ViewUtil.hideKeyBoard(this);
            break;
        default:
            result = super.onOptionsItemSelected(item);
            break;
        }

        return result;
    }

    @Override
    protected void refreshData() {
    }

    protected void init() {
        mImageViewPhoto = (ImageView) findViewById(R.id.post_edit_imageview);
        mEditTextDesc = (EditText) findViewById(R.id.post_edit_edittext_desc);
        mLayoutTime = (FrameLayout) findViewById(R.id.post_edit_layout_edit_time);
        mLayoutLocation = (FrameLayout) findViewById(R.id.post_edit_layout_edit_location);
        mTextViewTime = (TextView) findViewById(R.id.post_edit_textview_edit_time);
        mTextViewLocation = (TextView) findViewById(R.id.post_edit_textview_edit_location);

        // Saved-post mode builds a photo from the post so the rest of init and the editors work on
        // one model. A post that cannot be found closes the screen.
        if (mPhoto == null && mPostId != -1) {
            /** get post from local DB */
            mPostLiveVo = PostLiveVoDaoImpl.getInstance().getPostByPostId(mPostId);
            if (mPostLiveVo == null) {
                finish();
                return;
            }

            mPhoto = new TravelogImageSelectPhoto();
            mPhoto.setAddress(mPostLiveVo.getAddress());
            mPhoto.setLocation(mPostLiveVo.getLocation());
            mPhoto.setLat(mPostLiveVo.getLat());
            mPhoto.setLng(mPostLiveVo.getLng());

            // Only the first photo's picture becomes the image path, and a post with no photos
            // leaves the path unset.
            if (mPostLiveVo.getPhotos() != null && mPostLiveVo.getPhotos().size() > 0) {
                mPhoto.setImagePath(mPostLiveVo.getPhotos().get(0).getPicture());
            }

            mPhoto.setTime(mPostLiveVo.getDay());
            mPhoto.setDesc(mPostLiveVo.getDescription());
        }

        initTime();
        mEditTextDesc.setText(mPhoto.getDesc());
        mEditTextDesc.setSelection(mEditTextDesc.getText().length());

        // Remote paths starting with http load directly. Local files prefer the compressed copy
        // when it is present, adding a file scheme prefix and a fixed suffix to the path.
        if (mPhoto.getImagePath().startsWith("http")) {
            ImageLoaderUtil.displayImageSmall(mPhoto.getImagePath(), mImageViewPhoto);
        } else {
            if (!StrUtils.isEmpty(mPhoto.getImagePathCompressed())) {
                ImageLoaderUtil.displayImage("file://" + mPhoto.getImagePathCompressed()
                        + "!hv2m2w220h220qhi", mImageViewPhoto);
            } else {
                ImageLoaderUtil.displayImage("file://" + mPhoto.getImagePath()
                        + "!hv2m2w220h220qhi", mImageViewPhoto);
            }
        }

        updatePhotoAddress();

        mLayoutTime.setOnClickListener(this);
        mLayoutLocation.setOnClickListener(this);
    }

    private void updatePhotoAddress() {
        if (StrUtils.isEmpty(mPhoto.getLocation())) {
            mTextViewLocation.setText(getString(R.string.post_edit_add_location));
        } else {
            mTextViewLocation.setText(mPhoto.getLocation());
        }
    }

    private void initTime() {
        // The photo time is read as epoch milliseconds.
        Date date = new Date(mPhoto.getTime());
        mTextViewTime.setText(DateUtil.formatDateToString(date, DATE_TIME_FORMATE));
    }

    /**
     * The trimmed description is saved in both modes. Saved-post mode writes the edited fields
     * into the PostLiveVo, syncs it, returns RESULT_OK without data and updates its log's
     * duration. Compose mode returns the edited photo under KEY_POST_IMAGES_INFO, which
     * PostCreateLogActivity matches by image path.
     */
    private void savePhotoInfo() {
        String desc = mEditTextDesc.getText().toString().trim();

        if (mPostLiveVo != null && mPostId != -1) {
            mPostLiveVo.setAddress(mPhoto.getAddress());
            mPostLiveVo.setLat(mPhoto.getLat());
            mPostLiveVo.setLng(mPhoto.getLng());
            mPostLiveVo.setLocation(mPhoto.getLocation());
            mPostLiveVo.setDay(mPhoto.getTime());
            mPostLiveVo.setDescription(desc);

            // A remote image path sets sync status 2 before the post is synced.
            if (mPhoto.getImagePath().startsWith("http")) {
                mPostLiveVo.setSyncStatus(2);
            }

            PostLiveVoDaoImpl.getInstance().syncPostLiveVo(mPostLiveVo);

            setResult(RESULT_OK);

            // update log of the post
            if (mPostLiveVo.getLog() != null) {
                UserTravelogVoDaoImpl.getInstance().updateLogDuration(mPostLiveVo.getLog().getId());
            }
        } else {
            mPhoto.setDesc(desc);
            Intent intent = new Intent();
            intent.putExtra(KEY_POST_IMAGES_INFO, mPhoto);
            setResult(RESULT_OK, intent);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.post_edit_layout_edit_time:
            /** edit the time */
            TimePickDialog dialog = new TimePickDialog(this, mPhoto.getTime());
            dialog.setOnTimeSetListener(new TimePickDialog.OnTimeSetListener() {

                @Override
                public boolean onTimeSetListener(int year, int month,
                        int dayOfMonth, int hourOfDay, int minute) {

                    Calendar calendar = Calendar.getInstance();
                    // Calendar.set leaves the seconds and milliseconds from the current moment, so
                    // the stored time carries them as well.
                    calendar.set(year, month, dayOfMonth, hourOfDay, minute);
                    long time = calendar.getTimeInMillis();
                    long curTime = Calendar.getInstance().getTimeInMillis();
                    
                    // A time later than now is rejected with a toast and false. Otherwise the
                    // photo takes the new time and the label is redrawn.
                    if (time > curTime) {
                        ToastUtil.showShortToast(R.string.post_create_time_out);
                        return false;
                    } else {
                        mPhoto.setTime(time);
                        initTime();
                        return true;
                    }
                }
            });
            dialog.show();             
            PostImageSelectActivity.resetStep("修改时间");
            break;
        case R.id.post_edit_layout_edit_location:
            // The location editor receives the whole photo and, on RESULT_OK, returns a
            // replacement for onActivityResult to use.
            Intent intent = new Intent(this, PostEditLocationActivity.class);
            intent.putExtra("com.briralix.op.hiker.post.edit.location.images.info", mPhoto);
            startActivityForResult(intent, REQUEST_TYPE_EDIT_LOCATION);
            break;
        default:
            break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showBackTip();
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * Closes without saving, so the caller sees the default cancelled result.
     */
    private void showBackTip() {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The editor's returned photo replaces mPhoto entirely, then the location label is
        // refreshed.
        if (requestCode == REQUEST_TYPE_EDIT_LOCATION && resultCode == RESULT_OK && data != null) {
            mPhoto = data
                    .getParcelableExtra("com.briralix.op.hiker.post.edit.location.images.info");
            updatePhotoAddress();
        }
    }

}
