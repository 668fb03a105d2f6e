/*
 * Lets the user write a photo post with up to three photos, a description, a shot time and a
 * target log, either as a new post or as an edit of an existing one, chosen by the intent extras.
 * onCreate reads the extras, builds the views and fills the three image slots; the header fields,
 * menu and slots then open picker activities whose results update the photo lists. Publishing runs
 * as a handler-driven chain: each newly picked photo is uploaded in turn, and its returned path is
 * stored on the photo. Once all uploads are done, the post is serialized with Gson and handed to a
 * create or update task. Task results come back through mFeedback, which closes the progress
 * dialog and leaves the screen on success.
 */
package com.briralix.op.hiker.ui.post;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.briralix.op.hiker.HiKingApp;
import com.briralix.op.hiker.R;
import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.http.collector.model.PictureInfo;
import com.briralix.op.hiker.http.collector.model.PostLiveCollectorInfo;
import com.briralix.op.hiker.http.collector.model.TrailLogListCollectorInfo;
import com.briralix.op.hiker.model.PostLiveVo;
import com.briralix.op.hiker.model.UserTravelogVo;
import com.briralix.op.hiker.net.http.NetResult;
import com.briralix.op.hiker.task.AsyncTaskExecutor;
import com.briralix.op.hiker.task.GetUserTrailVOListTask;
import com.briralix.op.hiker.task.PostCreateTask;
import com.briralix.op.hiker.task.PostUpdateTask;
import com.briralix.op.hiker.ui.BaseActivity;
import com.briralix.op.hiker.ui.DashboardActivity;
import com.briralix.op.hiker.ui.post.model.PostCommentModel;
import com.briralix.op.hiker.ui.post.model.PostCommentPhotoModel;
import com.briralix.op.hiker.ui.post.model.TravelogImageSelectPhoto;
import com.briralix.op.hiker.ui.travelog.TravelogWallActivity;
import com.briralix.op.hiker.ui.widget.TimePickDialog;
import com.briralix.op.hiker.ui.widget.TipDialog;
import com.briralix.op.hiker.util.DateUtil;
import com.briralix.op.hiker.util.ImageLoaderUtil;
import com.briralix.op.hiker.util.ImageUtil;
import com.briralix.op.hiker.util.StrUtils;
import com.briralix.op.hiker.util.ToastUtil;
import com.briralix.op.hiker.util.UMengUtil;
import com.briralix.op.hiker.util.ViewUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tuisongbao.android.util.StrUtil;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Acts as its own listener: onClick serves the header time, the header title and filled photo
 * slots, while onLongClick offers deletion for filled photo slots.
 */
public class PostCreateActivity extends BaseActivity implements View.OnLongClickListener, View.OnClickListener {
    /**
     * Intent extra keys read in onCreate and initTitle; KEY_POST_CREATE_IMAGES is also the key
     * under which picker results return photo lists in onActivityResult.
     */
    public static final String KEY_POST_CREATE_IMAGES = "com.briralix.op.hiker.post.create.images";
    public static final String KEY_POST_IS_EDIT_POST = "com.briralix.op.hiker.post.is.edit.post";
    public static final String KEY_POST_EDIT_POST = "com.briralix.op.hiker.post.edit.post";
    public static final String KEY_POST_LOG_ID = "com.briralix.op.hiker.post.edit.post.id";
    public static final String KEY_POST_LOG_NAME = "com.briralix.op.hiker.post.edit.post.name";
    public static final String KEY_POST_IS_FROM_HOME = "com.briralix.op.hiker.post.edit.post.is.from.home";

    /**
     * Request codes that onActivityResult uses to tell which picker returned.
     */
    private static final int REQUEST_TYPE_CHANGE_LOG_NAME = 1;
    private static final int REQUEST_TYPE_ADD_PHOTO = 2;
    private static final int REQUEST_TYPE_DELETE_PHOTO = 3;

    /**
     * Prepended to local file paths before they go to ImageLoaderUtil, whereas URLs of existing
     * remote photos are passed unchanged.
     */
    private static final String LOCAL_IMAGE_PRE = "file://";

    /**
     * Enforced by the TextWatcher in initTextInfo, which also shows how many characters remain.
     */
    private static final int MAX_DESC_LENGTH = 500;

    private RelativeLayout mLayoutMain;
    private RelativeLayout mLayoutHeader;
    private LinearLayout mLayoutImage;

    private TextView mTextViewTitle;
    private TextView mTextViewTime;

    private EditText mEditTextDesc;
    private TextView mTextViewDescTip;

    /**
     * Created in init with exactly three entries; array position 0 to 2 matches slot ids 1 to 3.
     */
    private ImageView[] mImageViewPhotos;

    /**
     * Photos picked locally on this screen that still have to be uploaded; in edit mode they fill
     * the slots after the post's existing photos.
     */
    private ArrayList<TravelogImageSelectPhoto> mListSelectedPhoto;
    /**
     * The post being edited, or in create mode an empty model whose photo list is empty, so later
     * size checks see zero rather than null.
     */
    private PostCommentModel mPostModel;

    /**
     * Shot time in milliseconds; it is sent to the server divided by 1000.
     */
    private long mCreateTime;

    private static final int MSG_TYPE_UPLOAD_PHOTO = 1;
    private static final int MSG_TYPE_UPLOAD_PHOTO_FAILED = 2;

    /**
     * Matches the EXIF DateTime layout, so initTimeInfo can parse that tag directly.
     */
    public static final String DATE_TIME_FORMATE = "yyyy:MM:dd HH:mm:ss";

    /**
     * Number of uploads started so far; it is also the position of the next photo to upload and,
     * minus one, the photo whose upload is running.
     */
    private int mUploadIndex = 0;
    /**
     * Zero means no log has been chosen or found yet.
     */
    private long mLogId = 0;
    private boolean mIsEditPost = false;

    /**
     * Generated once in onCreate and passed to every create or update task started from this
     * screen.
     */
    private String uuid = null;

    /**
     * Defaults to true when the extra is missing; decides where a successful create navigates.
     */
    private boolean mIsFromHome = true;

    /**
     * Runs the upload chain on the main thread, so the photo list and the views are only touched
     * there even though upload callbacks may arrive elsewhere.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            // A failure stops the chain; nothing is retried until the user publishes again.
            switch (msg.what) {
                case MSG_TYPE_UPLOAD_PHOTO_FAILED:
                    dismissProgressDialog();
                    ToastUtil.showShortToast("上传照片失败，请重试");
                    break;
                // Each message both records the previous upload's result and starts the next
                // upload. Example with two photos: createPost sends no obj, so nothing is stored;
                // photo 0 starts and the index becomes 1. Its completion sends its URL, which is
                // stored on photo 0; photo 1 starts and the index becomes 2. The next completion
                // stores on photo 1, and since 2 equals the size, the post is built.
                case MSG_TYPE_UPLOAD_PHOTO:
                    if (msg.obj != null && msg.obj instanceof String) {
                        // The range check skips storing for the opening message, where the index
                        // is still 0.
                        if (mUploadIndex - 1 >= 0 && mUploadIndex - 1 < mListSelectedPhoto.size()) {
                            mListSelectedPhoto.get(mUploadIndex - 1).setQiniuPath((String) msg.obj);
                        }
                    }
                    if (mUploadIndex < mListSelectedPhoto.size()) {
                        uploadPhoto(mListSelectedPhoto.get(mUploadIndex).getImagePath());
                        mUploadIndex++;
                    } else {
                        // When no new photos were picked, as in an edit that keeps only existing
                        // photos, the opening message comes straight here.
                        PostLiveCollectorInfo post = new PostLiveCollectorInfo();
                        TrailLogListCollectorInfo log = new TrailLogListCollectorInfo();
                        log.setId(mLogId);
                        log.setName(mTextViewTitle.getText().toString().trim());
                        post.setLog(log);
                        // Seconds, from the millisecond shot time.
                        post.setDay(mCreateTime / 1000);
                        List<PictureInfo> photoList = new ArrayList<PictureInfo>();
                        // Existing photos keep their id, size and URL and are listed first, in
                        // their current order.
                        if (mIsEditPost) {
                            for (int i = 0; i < mPostModel.getListPhotos().size(); i++) {
                                PostCommentPhotoModel postModel = mPostModel.getListPhotos().get(i);
                                PictureInfo photoInfo = new PictureInfo();
                                photoInfo.setPictureId(String.valueOf(postModel.getPhotoId()));
                                photoInfo.setWidth(postModel.getWidth());
                                photoInfo.setHeight(postModel.getHeight());
                                photoInfo.setPicture(postModel.getPhotoUrl());
                                photoList.add(photoInfo);
                            }
                        }
                        // New photos follow, each with its uploaded path and the pixel size read
                        // from the local file.
                        for (TravelogImageSelectPhoto photo : mListSelectedPhoto) {
                            PictureInfo photoInfo = new PictureInfo();
                            photoInfo.setPicture(photo.getQiniuPath());
                            FileInputStream in = null;
                            try {
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                // Only the image header is read, filling outWidth and outHeight
                                // without decoding pixels. If the file cannot be opened or read,
                                // the exception is swallowed and the size stays unset on that
                                // PictureInfo.
                                options.inJustDecodeBounds = true;
                                in = new FileInputStream(photo.getImagePath());
                                BitmapFactory.decodeStream(
                                        in, null, options);
                                photoInfo.setWidth(options.outWidth);
                                photoInfo.setHeight(options.outHeight);
                            } catch (Exception e) {
                            } finally {
                                if (in != null) {
                                    try {
                                        in.close();
                                    } catch (Exception e) {
                                    }
                                }
                            }
                            photoList.add(photoInfo);
                        }
                        post.setPictures(photoList);
                        post.setDescription(mEditTextDesc.getText().toString().trim());

                        Gson gson = new Gson();
                        String postJson = gson.toJson(post);

                        // Both tasks report back through mFeedback under their own keys; the
                        // progress dialog stays up until then.
                        if (mIsEditPost) {
                            PostUpdateTask task = new PostUpdateTask(
                                    mFeedback, mPostModel.getId(), postJson, uuid);
                            AsyncTaskExecutor.executeConcurrently(task, new String[] {});
                        } else {
                            PostCreateTask task = new PostCreateTask(mFeedback, postJson, uuid);
                            AsyncTaskExecutor.executeConcurrently(task, new String[] {});
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Handles results of the trail list, create and update tasks, matched by key ignoring case; it
     * always returns false.
     */
    private IFeedback mFeedback = new IFeedback() {

        @Override
        public boolean onFeedback(String key, boolean success, Object response) {
            if (key.equalsIgnoreCase(GetUserTrailVOListTask.Feedback_GetUserTrailVOListTask)) {
                NetResult<List<UserTravelogVo>> netResult = (NetResult<List<UserTravelogVo>>) response;
                if (netResult.isSuccess()) {
                    List<UserTravelogVo> list = netResult.getObject();
                    // An empty or null list leaves mLogId at 0 and shows the default name;
                    // otherwise the first log returned becomes the target.
                    if (list == null || list.size() == 0) {
                        mTextViewTitle.setText(getString(R.string.post_create_default_name));
                    } else {
                        mLogId = list.get(0).getId();
                        mTextViewTitle.setText(list.get(0).getName());
                    }
                }
            } else if (key.equalsIgnoreCase("FEED_BACK_PostCreateTask")) {
                // On failure only the dialog closes, so the user stays on the screen and can
                // publish again; createPost restarts the index at 0, so every new photo is
                // uploaded again, and the same uuid is sent.
                dismissProgressDialog();
                NetResult<PostLiveVo> netResult = (NetResult<PostLiveVo>) response;
                if (netResult.isSuccess()) {
                    PostLiveVo post = netResult.getObject();
                    ToastUtil.showShortToast("帖子已发表至" + post.getLog().getName());
                    // A create started from home returns to DashboardActivity with CLEAR_TOP;
                    // otherwise it opens the wall of the log the post landed in, pointed at the
                    // new post's id.
                    if (mIsFromHome) {
                        Intent intent = new Intent(PostCreateActivity.this, DashboardActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("com.briralix.op.hiker.should.show.type", 4);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(PostCreateActivity.this,
                                TravelogWallActivity.class);
                        intent.putExtra("album_id",
                                post.getLog().getId());
                        intent.putExtra("trail_id", 0);
                        intent.putExtra("TRAVELOGNAME",
                                post.getLog().getName());
                        intent.putExtra("Intent_TravelogWallActivity_PostId",
                                post.getId());
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                    finish();
                }
            } else if (key.equalsIgnoreCase("FEED_BACK_PostUpdateTask")) {
                // An update only shows a toast naming the log and closes this screen.
                dismissProgressDialog();
                NetResult<PostLiveVo> netResult = (NetResult<PostLiveVo>) response;
                if (netResult.isSuccess()) {
                    PostLiveVo post = netResult.getObject();
                    ToastUtil.showShortToast("帖子已更新至" + post.getLog().getName());
                    finish();
                }
            }
            return false;
        }

    };

    /**
     * Order matters: extras and defaults must be set before init(), whose initTimeInfo iterates
     * mListSelectedPhoto, and before initData*, which read both lists. In edit mode the stored
     * creator time is loaded first, so initTimeInfo keeps it unless a picked photo carries a
     * usable EXIF time.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.post_create);

        Intent intent = getIntent();
        if (intent != null) {
            mIsEditPost = intent.getBooleanExtra(
                            KEY_POST_IS_EDIT_POST, false);
            mListSelectedPhoto = intent
                    .getParcelableArrayListExtra(KEY_POST_CREATE_IMAGES);
            mPostModel = intent.getParcelableExtra(KEY_POST_EDIT_POST);
            mIsFromHome = intent.getBooleanExtra(KEY_POST_IS_FROM_HOME, true);
        }
        if (mListSelectedPhoto == null) {
            mListSelectedPhoto = new ArrayList<TravelogImageSelectPhoto>();
        }
        if (mPostModel == null) {
            mPostModel = new PostCommentModel();
            mPostModel.setListPhotos(new ArrayList<PostCommentPhotoModel>());
        } else {
            mCreateTime = mPostModel.getCreatorTime();
        }

        if (mIsEditPost) {
            getSupportActionBar().setTitle("编辑照片");
        } else {
            // Records the current step name; showBackTip reports the last recorded step when a new
            // post is abandoned.
            PostImageSelectActivity.resetStep("添加描述");
            getSupportActionBar().setTitle("发布照片");
        }

        init();

        if (mIsEditPost) {
            mEditTextDesc.setText(mPostModel.getDesc());
            // Places the cursor after the loaded description.
            mEditTextDesc.setSelection(mEditTextDesc.getText().toString().length());
            initDataEditPhoto();
        } else {
            initDataCreatePhoto();
        }

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // Disable edit text focus
        mEditTextDesc.clearFocus();

        // Create uuid
        uuid = StrUtils.uuid();
        // Hyphens are removed before the value is handed to the tasks.
        uuid = uuid.replace("-", "");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getSupportMenuInflater().inflate(R.menu.post_create_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            // Up navigation goes through the same discard confirmation as the back key.
            case android.R.id.home:
                showBackTip();
                break;
            case R.id.post_create_finish:
                createPost();
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    /**
     * Selects the white action bar style for this screen through the base class field.
     */
    @Override
    protected void setActivityStyle() {
        mDefaultStyle = R.style.Theme_Hiking_Actionbar_White;
    }

    /**
     * Looks up views and sizes the slots, then wires touch handling before initTitle, initTimeInfo
     * and initTextInfo; initTitle may start a network lookup.
     */
    protected void init() {
        mLayoutMain = (RelativeLayout) findViewById(R.id.post_create_main_layout);
        mLayoutHeader = (RelativeLayout) findViewById(R.id.post_create_header);
        mTextViewTime = (TextView) findViewById(R.id.post_create_header_time);
        mTextViewTitle = (TextView) findViewById(R.id.post_create_header_title);

        mImageViewPhotos = new ImageView[3];
        mImageViewPhotos[0] = (ImageView) findViewById(R.id.post_create_image_select_1);
        mImageViewPhotos[1] = (ImageView) findViewById(R.id.post_create_image_select_2);
        mImageViewPhotos[2] = (ImageView) findViewById(R.id.post_create_image_select_3);

        mEditTextDesc = (EditText) findViewById(R.id.post_create_edittext_desc);
        mEditTextDesc.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While a finger is on the description, the parent is asked not to intercept
                // touches, so drags stay with the text box; ACTION_UP releases that. Returning
                // false lets the EditText handle the event as usual.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_UP:
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }
                return false;
            }
        });
        mTextViewDescTip = (TextView) findViewById(R.id.post_create_textview_desc_tip);

        // Three square images per row, minus the side margins and spacing
        int width = getWindowManager().getDefaultDisplay().getWidth();
        // Example: a display 1080 px wide with a 30 px margin gives (1080 - 60 - 12) / 3 = 336 px
        // per square slot.
        int imageWidth = (width - getResources().getDimensionPixelSize(R.dimen.margin_30px) * 2 - 12) / 3;
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(imageWidth, imageWidth);
        for (ImageView imageView : mImageViewPhotos) {
            imageView.setLayoutParams(lp);
        }
        // Tapping the background hides the keyboard; returning false lets the touch continue to
        // other handlers.
        mLayoutMain.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ViewUtil.hideKeyBoard(PostCreateActivity.this);
                return false;
            }
        });
        initTitle();
        initTimeInfo();
        initTextInfo();
    }

    /**
     * A post needs at least one photo, existing or newly picked, and a non-blank description;
     * either failure shows the same toast. Valid input opens a "0%" progress dialog and starts the
     * upload chain from index 0.
     */
    private void createPost() {
        if ((mPostModel.getListPhotos().size() == 0)
                && (mListSelectedPhoto == null || mListSelectedPhoto
                        .size() == 0)) {
            ToastUtil.showShortToast("请输入文字或选择照片");
        } else if (StrUtil.isEmpty(mEditTextDesc.getText().toString().trim())) {
            ToastUtil.showShortToast("请输入文字或选择照片");
        } else {
            startProgressDialog("0%", false, false);
            mUploadIndex = 0;
            Message msg = mHandler.obtainMessage(MSG_TYPE_UPLOAD_PHOTO);
            msg.sendToTarget();
        }
    }

    /**
     * Starts one upload; each callback turns the outcome into a handler message, so the chain
     * continues or stops on the main thread.
     */
    private void uploadPhoto(String imagePath) {
        File file = new File(imagePath);
        ImageUtil.uploadImage2Qiniu(this, imagePath,
                new ImageUtil.IUploadBack() {
                    @Override
                    public void onTokenIllegal() {
                        // An illegal token ends the chain the same way as a failed upload.
                        mHandler.sendEmptyMessage(MSG_TYPE_UPLOAD_PHOTO_FAILED);
                    }

                    // Computes overall progress across all new photos. mUploadIndex is already one
                    // past the running photo, so the loop counts i from 1 and the running photo is
                    // i == mUploadIndex. Earlier photos count fully by file length, later ones
                    // only toward the total. Example: three 100 KB files with the second at 50 of
                    // 100 KB gives 150 / 300 = 50%.
                    @Override
                    public void onProcess(long current, long total) {
                        long finishSize = 0;
                        long totalSize = 0;
                        for (int i = 1; i <= mListSelectedPhoto.size(); i++) {
                            if (i == mUploadIndex) {
                                totalSize += total;
                                finishSize += current;
                            } else {
                                TravelogImageSelectPhoto photo = mListSelectedPhoto
                                        .get(i - 1);
                                File file = new File(photo.getImagePath());
                                if (i < mUploadIndex) {
                                    finishSize += file.length();
                                }
                                totalSize += file.length();
                            }
                        }
                        // Capped at 99 so the dialog never shows 100% while the post request has
                        // not yet run.
                        int percent = (int) ((double) finishSize / totalSize * 100);
                        if (percent > 99) {
                            percent = 99;
                        }
                        startProgressDialog(percent + "%", false, false);
                    }

                    @Override
                    public void onComplete(boolean succeed, String key, String url) {
                        // The returned URL travels in message.obj for the handler to store on the
                        // photo just uploaded.
                        if (succeed) {
                            Message message = mHandler.obtainMessage(MSG_TYPE_UPLOAD_PHOTO);
                            message.obj = url;
                            message.sendToTarget();
                        } else {
                            mHandler.sendEmptyMessage(MSG_TYPE_UPLOAD_PHOTO_FAILED);
                        }
                    }
                });
    }

    private void initTextInfo() {
        mEditTextDesc.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing past 500 characters trims the text back to the first 500; that setText
                // fires this callback again with length 500, which shows 0. Example: pasting 520
                // characters leaves 500 with the tip at 0.
                if (s.length() <= MAX_DESC_LENGTH) {
                    mTextViewDescTip.setText(String.valueOf(MAX_DESC_LENGTH - s.length()));
                } else {
                    mTextViewDescTip.setText("0");
                    mEditTextDesc.setText(s.subSequence(0, MAX_DESC_LENGTH));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Takes the EXIF time of the first picked photo whose DateTime tag is present and parses to a
     * non-zero time, then stops; photos without one, or that throw while being read, are skipped.
     * If nothing was found and no time was preset, the current time is used. It also wires the
     * header click targets and shows the time.
     */
    private void initTimeInfo() {
        for (TravelogImageSelectPhoto photo : mListSelectedPhoto) {
            String path = photo.getImagePath();
            try {
                ExifInterface exif = new ExifInterface(path);
                if (exif == null)
                    continue;
                String timeExif = exif.getAttribute(ExifInterface.TAG_DATETIME);
                if (StrUtil.isEmpty(timeExif))
                    continue;
                Date time = DateUtil
                        .formatStringDate(timeExif, DATE_TIME_FORMATE);
                mCreateTime = time.getTime();
                // Zero counts as no time, so the search moves on to the next photo.
                if (mCreateTime == 0) {
                    continue;
                } else {
                    break;
                }
            } catch (Exception e) {
            }
        }
        if (mCreateTime == 0) {
            mCreateTime = Calendar.getInstance().getTimeInMillis();
        }
        mTextViewTime.setOnClickListener(this);
        mTextViewTitle.setOnClickListener(this);
        updateTime();
    }

    /**
     * Shows mCreateTime to the minute; any seconds and milliseconds are still sent with the post.
     */
    private void updateTime() {
        Date date = new Date(mCreateTime);
        mTextViewTime.setText(DateUtil.formatDateToString(date, "yyyy/MM/dd  HH:mm"));
    }

    /**
     * Slots fill from the left with picked photos; the first free slot becomes an add button, and
     * any slots after it stay hidden. Example: with one photo, slot 1 shows it, slot 2 is the add
     * button allowing two more, and slot 3 stays hidden.
     */
    private void initDataCreatePhoto() {
        // First set all visibility to INVISIBLE, then set VISIBLE with the
        // image which has uri
        for (ImageView imageView : mImageViewPhotos) {
            imageView.setVisibility(View.INVISIBLE);
        }
        for (int i = 0; i < mListSelectedPhoto.size(); i++) {
            mImageViewPhotos[i].setVisibility(View.VISIBLE);
            mImageViewPhotos[i].setOnLongClickListener(this);
            mImageViewPhotos[i].setOnClickListener(this);
            ImageLoaderUtil.displayImage(LOCAL_IMAGE_PRE + mListSelectedPhoto.get(i).getImagePath(),
                    mImageViewPhotos[i]);
        }

        for (int i = 0; i < mImageViewPhotos.length; i++) {
            if (mImageViewPhotos[i].getVisibility() == View.INVISIBLE) {
                mImageViewPhotos[i].setImageResource(R.drawable.btn_add_photo);
                mImageViewPhotos[i].setVisibility(View.VISIBLE);
                // The add slot drops the photo long-click and opens the picker for a result,
                // limited to the number of free slots at click time.
                mImageViewPhotos[i].setOnLongClickListener(null);
                mImageViewPhotos[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(PostCreateActivity.this,
                                PostImageSelectActivity.class);
                        intent.putExtra("com.briralix.op.hiker.post.image.select.need.activity.result", true);
                        intent.putExtra("com.briralix.op.hiker.post.image.select.max.image.count", 3 - mListSelectedPhoto.size());
                        startActivityForResult(intent, REQUEST_TYPE_ADD_PHOTO);
                    }
                });
                break;
            }
        }
    }

    /**
     * Same layout as create mode, but existing photos fill the first slots and picked photos
     * follow. A null photo list leaves every slot hidden. The add button's limit is computed when
     * it is clicked, from both list sizes at that moment.
     */
    private void initDataEditPhoto() {
        for (ImageView imageView : mImageViewPhotos) {
            imageView.setVisibility(View.INVISIBLE);
        }
        final ArrayList<PostCommentPhotoModel> listPhoto = mPostModel.getListPhotos();
        if (listPhoto != null) {
            for (int i = 0; i < listPhoto.size() + mListSelectedPhoto.size(); i++) {
                mImageViewPhotos[i].setVisibility(View.VISIBLE);
                mImageViewPhotos[i].setOnLongClickListener(this);
                mImageViewPhotos[i].setOnClickListener(this);
                if (i < listPhoto.size()) {
                    ImageLoaderUtil.displayImage(listPhoto.get(i).getPhotoUrl(), mImageViewPhotos[i]);
                } else {
                    // A slot past the existing photos maps to picked photo i minus the existing
                    // count; with two existing photos, slot 3 shows picked photo 0.
                    ImageLoaderUtil.displayImage(LOCAL_IMAGE_PRE + mListSelectedPhoto.get(i
                            - listPhoto.size()).getImagePath(), mImageViewPhotos[i]);
                }
            }

            for (int i = 0; i < mImageViewPhotos.length; i++) {
                if (mImageViewPhotos[i].getVisibility() == View.INVISIBLE) {
                    mImageViewPhotos[i].setImageResource(R.drawable.btn_add_photo);
                    mImageViewPhotos[i].setVisibility(View.VISIBLE);
                    mImageViewPhotos[i].setOnLongClickListener(null);
                    mImageViewPhotos[i].setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(PostCreateActivity.this,
                                    PostImageSelectActivity.class);
                            intent.putExtra("com.briralix.op.hiker.post.image.select.need.activity.result", true);
                            intent.putExtra("com.briralix.op.hiker.post.image.select.max.image.count", 3 - listPhoto.size()
                                    - mListSelectedPhoto.size());
                            startActivityForResult(intent, REQUEST_TYPE_ADD_PHOTO);
                        }
                    });
                    break;
                }
            }
        }
    }

    /**
     * A non-zero log id from the intent, with its name, skips the lookup; otherwise the user's
     * logs are fetched by profile id, and mFeedback fills the title and mLogId.
     */
    private void initTitle() {
        if (getIntent() != null) {
            mLogId = getIntent().getLongExtra(KEY_POST_LOG_ID, 0);
            if (mLogId != 0) {
                mTextViewTitle.setText(getIntent().getStringExtra(KEY_POST_LOG_NAME));
                return;
            }
        }
        long userId = HiKingApp.getProfileID();
        GetUserTrailVOListTask task = new GetUserTrailVOListTask(mFeedback, userId);
        AsyncTaskExecutor.executeConcurrently(task);
    }

    /**
     * Keeps a JSON array of log ids in private preferences and appends the post's log id if it is
     * not already there; a missing or empty stored string starts a new list.
     */
    @SuppressWarnings("unchecked")
    private void updateLocalTip(PostLiveVo post) {
        final String PREF_NAME = "com.briralix.op.hiker.profile.post.name";
        final String PREF_KEY_LIST = "com.briralix.op.hiker.profile.post.key";
        SharedPreferences sp = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
        String localTip = sp.getString(PREF_KEY_LIST, null);
        Gson gson = new Gson();
        List<Long> mListPosts;
        if (StrUtils.isEmpty(localTip)) {
            mListPosts = new ArrayList<Long>();
        } else {
            mListPosts = gson.fromJson(localTip, new TypeToken<List<Long>>() {}.getType());
        }
        if (mListPosts != null) {
            if (!mListPosts.contains(post.getLog().getId())) {
                mListPosts.add(post.getLog().getId());
                String localString = gson.toJson(mListPosts);
                sp.edit().putString(PREF_KEY_LIST, localString).commit();
            }
        }
    }

    @Override
    protected void refreshData() {
    }

    /**
     * Only the three photo slots react; confirming the dialog removes that slot's photo and
     * redraws the slots. The method returns false.
     */
    @Override
    public boolean onLongClick(final View v) {
        switch (v.getId()) {
            case R.id.post_create_image_select_1:
            case R.id.post_create_image_select_2:
            case R.id.post_create_image_select_3: {
                TipDialog tipDialog = new TipDialog("提醒", "要删除该照片么?", this);
                tipDialog.setPositiveListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The slot position picks the photo. In edit mode existing photos fill the
                        // first slots. The matching layout is redrawn.
                        int index = 0;
                        switch (v.getId()) {
                            case R.id.post_create_image_select_1:
                                index = 0;
                                break;
                            case R.id.post_create_image_select_2:
                                index = 1;
                                break;
                            case R.id.post_create_image_select_3:
                                index = 2;
                                break;
                        }
                        // Example in edit mode with two existing photos and one picked:
                        // long-pressing slot 3 gives index 2, which is not below 2, so picked
                        // photo 0 is removed.
                        if (mIsEditPost) {
                            int remoteCount = mPostModel.getListPhotos().size();
                            if (index < remoteCount) {
                                mPostModel.getListPhotos().remove(index);
                            } else {
                                mListSelectedPhoto.remove(index - remoteCount);
                            }
                            initDataEditPhoto();
                        } else {
                            mListSelectedPhoto.remove(index);
                            initDataCreatePhoto();
                        }
                    }
                });
                tipDialog.show();
            }
                break;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // The slot position, only used when a photo slot was clicked.
        int current = 0;
        switch (v.getId()) {
            case R.id.post_create_image_select_1:
                current = 0;
                break;
            case R.id.post_create_image_select_2:
                current = 1;
                break;
            case R.id.post_create_image_select_3:
                current = 2;
                break;
        }
        switch (v.getId()) {
            case R.id.post_create_header_time: {
                // The picker opens at the current shot time; a future time is refused with a toast
                // and mCreateTime is kept. Calendar.set leaves seconds and milliseconds at their
                // values from the current moment.
                TimePickDialog time = new TimePickDialog(this, mCreateTime);
                time.setOnTimeSetListener(new TimePickDialog.OnTimeSetListener() {
                    @Override
                    public boolean onTimeSetListener(int year, int month, int dayOfMonth, int hour,
                            int minute) {
                        Calendar time = Calendar.getInstance();
                        time.set(year, month, dayOfMonth, hour, minute);
                        long pickedTime = time.getTimeInMillis();
                        long currentTime = Calendar.getInstance().getTimeInMillis();
                        if (pickedTime > currentTime) {
                            ToastUtil.showShortToast(R.string.post_create_time_out);
                            return false;
                        }
                        mCreateTime = pickedTime;
                        updateTime();
                        return true;
                    }
                });
                time.show();
                PostImageSelectActivity.resetStep("修改时间");
            }
                break;
            case R.id.post_create_header_title: {
                // The chosen log id and name come back in onActivityResult under
                // REQUEST_TYPE_CHANGE_LOG_NAME.
                Intent intentTitle = new Intent(this, PostSelectTravelogActivity.class);
                intentTitle.putExtra("com.briralix.op.hiker.post.create.log.id", mLogId);
                startActivityForResult(intentTitle, REQUEST_TYPE_CHANGE_LOG_NAME);
                PostImageSelectActivity.resetStep("修改专辑");

            }
                break;
            case R.id.post_create_image_select_1:
            case R.id.post_create_image_select_2:
            case R.id.post_create_image_select_3:
                // Opens the delete screen with the picked list, the tapped slot and, in edit mode,
                // the model; its result replaces these in onActivityResult.
                Intent intent = new Intent(this, PostImageSelectDeleteActivity.class);
                intent.putParcelableArrayListExtra("com.briralix.op.hiker.post.image.delete.photo.list", mListSelectedPhoto);
                intent.putExtra("com.briralix.op.hiker.post.image.delete.photo.current.item", current);
                if (mIsEditPost) {
                    intent.putExtra("com.briralix.op.hiker.post.image.delete.photo.model", mPostModel);
                }
                startActivityForResult(intent, REQUEST_TYPE_DELETE_PHOTO);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and routed through the discard confirmation instead of closing the
        // screen directly.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showBackTip();
            return true;
        } else
            return super.onKeyDown(keyCode, event);
    }

    /**
     * Confirming finishes without saving; for new posts the last step recorded through
     * PostImageSelectActivity is reported first.
     */
    private void showBackTip() {
        // Display dialog to let user to choose
        TipDialog tipDialog = new TipDialog(getResources().getString(
                R.string.common_dialog_warning), getResources().getString(
                R.string.post_log_edit_back), this);
        tipDialog.setPositiveListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (!mIsEditPost) {
                    UMengUtil.sendPostCancel(PostCreateActivity.this,
                            PostImageSelectActivity.getStep());
                }
                finish();
            }
        });
        tipDialog.show();
    }

    /**
     * The three request codes are checked independently, and each acts only on RESULT_OK with
     * data.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_TYPE_CHANGE_LOG_NAME && resultCode == RESULT_OK && data != null) {
            mLogId = data.getLongExtra("com.briralix.op.hiker.post.create.log.id", 0);
            String logName = data.getStringExtra("com.briralix.op.hiker.post.create.log.name");
            mTextViewTitle.setText(logName);
        }
        if (requestCode == REQUEST_TYPE_ADD_PHOTO && resultCode == RESULT_OK && data != null) {
            ArrayList<TravelogImageSelectPhoto> listPhoto = data
                    .getParcelableArrayListExtra(KEY_POST_CREATE_IMAGES);
            // New picks are appended after the earlier ones, then the slots are redrawn for the
            // current mode.
            mListSelectedPhoto.addAll(listPhoto);
            if (mIsEditPost) {
                initDataEditPhoto();
            } else {
                initDataCreatePhoto();
            }
        }

        if (requestCode == REQUEST_TYPE_DELETE_PHOTO && resultCode == RESULT_OK && data != null) {
            ArrayList<TravelogImageSelectPhoto> listPhoto = data.getParcelableArrayListExtra(KEY_POST_CREATE_IMAGES);
            // The delete screen returns the whole remaining list, so it replaces the picks instead
            // of merging them; in edit mode the returned model also replaces mPostModel.
            mListSelectedPhoto.clear();
            mListSelectedPhoto.addAll(listPhoto);
            if (mIsEditPost) {
                mPostModel = data.getParcelableExtra(KEY_POST_EDIT_POST);
                initDataEditPhoto();
            } else {
                initDataCreatePhoto();
            }
        }
    }
}
