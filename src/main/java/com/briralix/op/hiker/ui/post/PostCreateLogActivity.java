/*
 * Shows the photos chosen for a new post in a grid, lets the user edit each photo in
 * PostEditActivity and pick the target log through PostSelectTravelogActivity, then either goes on
 * to log selection or saves the post locally. The photo list arrives in the launching intent and
 * is the shared state that the grid adapter, the edit and add results, and the save all read or
 * change. The target log id and name come from the intent when a nonzero id is given; otherwise
 * they come from GetUserTrailVOListTask, whose results reach mFeedback and fill the title. The
 * mIsFromHome flag decides whether the finish item opens log selection or saves at once. Leaving
 * by back or the up button returns the current photo list with RESULT_CANCELED.
 */
package com.briralix.op.hiker.ui.post;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.briralix.op.hiker.HiKingApp;
import com.briralix.op.hiker.R;
import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.model.PostLiveVo;
import com.briralix.op.hiker.model.UserTravelogVo;
import com.briralix.op.hiker.net.http.NetResult;
import com.briralix.op.hiker.service.PublicPostManager;
import com.briralix.op.hiker.task.AsyncTaskExecutor;
import com.briralix.op.hiker.task.GetUserTrailVOListTask;
import com.briralix.op.hiker.ui.BaseActivity;
import com.briralix.op.hiker.ui.DashboardActivity;
import com.briralix.op.hiker.ui.post.adapter.PostCreateLogAdapter;
import com.briralix.op.hiker.ui.post.model.TravelogImageSelectPhoto;
import com.briralix.op.hiker.ui.travelog.TravelogWallActivity;
import com.briralix.op.hiker.util.SPUtil;
import com.briralix.op.hiker.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class PostCreateLogActivity extends BaseActivity implements View.OnClickListener {

    /** key: the selected images */
    public static final String KEY_POST_CREATE_IMAGES = "com.briralix.op.hiker.post.create.log.images";
    /**
     * Extra keys read in onCreate and initTitle. A nonzero log id given here skips the log lookup
     * and names the title directly, and KEY_POST_IS_FROM_HOME defaults to true when absent.
     */
    public static final String KEY_POST_LOG_ID = "com.briralix.op.hiker.post.edit.post.id";
    public static final String KEY_POST_LOG_NAME = "com.briralix.op.hiker.post.edit.post.name";
    public static final String KEY_POST_IS_FROM_HOME = "com.briralix.op.hiker.post.edit.post.is.from.home";

    /**
     * Request codes that onActivityResult compares to tell which launched screen is returning.
     */
    private static final int REQUEST_TYPE_CHANGE_LOG_NAME = 1;
    private static final int REQUEST_TYPE_EDIT_POST = 2;
    private static final int REQUEST_TYPE_ADD_PHOTO = 3;

    /**
     * Target log for the post, where 0 means none is chosen yet, which is also how initTitle reads
     * a missing intent id. It is set by initTitle, mFeedback and the log-selection result, and is
     * passed to PublicPostManager.savePosts.
     */
    private long mLogId = 0;
    private String mLogName;

    /** view */
    private GridView mGridView;
    private RelativeLayout mLayoutTitle;
    private PostCreateLogAdapter mAdapterPost;
    private TextView mTextViewTitle;

    /**
     * True unless the intent says otherwise. It selects the finish item's title, what tapping it
     * does, and where a successful PostCreateTask result navigates.
     */
    private boolean mIsFromHome = true;
    private ImageView mImageViewTitle;

    /**
     * Set before saving so a repeated tap on the publish item does nothing. It is cleared again
     * if the local save fails, so the user can retry.
     */
    private boolean mIsMenuPublished = false;

    /**
     * Photos for the post, never null after onCreate. The same list object is handed to the
     * adapter, so in-place changes show after notifyDataSetChanged.
     */
    private ArrayList<TravelogImageSelectPhoto> mListSelectedPhoto;

    /**
     * Receives background task results by key, with keys compared ignoring case. Each branch casts
     * result to the type that its key carries, and the method returns false in every case.
     */
    private IFeedback mFeedback = new IFeedback() {

        @Override
        public boolean onFeedback(String key, boolean isSuccess, Object result) {
            if (key.equalsIgnoreCase(GetUserTrailVOListTask.Feedback_GetUserTrailVOListTask)) {
                @SuppressWarnings("unchecked")
                NetResult<List<UserTravelogVo>> netResult = (NetResult<List<UserTravelogVo>>) result;
                if (netResult.isSuccess()) {
                    List<UserTravelogVo> list = netResult.getObject();
                    // A missing or empty list leaves mLogId, mLogName and the title unchanged.
                    if (list != null && list.size() != 0) {
                        // Prefers the log this profile last modified, as stored by SPUtil, where 0
                        // means nothing is stored. If the stored id is not in the list, it falls
                        // back to the first entry; for example, stored 42 with list ids 7 and 9
                        // picks 7.
                        long lastLog = SPUtil.getLastModifyLog(PostCreateLogActivity.this,
                                HiKingApp.getProfileID());
                        if (lastLog != 0) {
                            UserTravelogVo logSelected = null;
                            for (UserTravelogVo curLog : list) {
                                // getId returns a boxed Long here, so equals compares values after
                                // lastLog is boxed.
                                if (curLog.getId().equals(lastLog)) {
                                    logSelected = curLog;
                                    break;
                                }
                            }
                            if (logSelected == null) {
                                mLogId = list.get(0).getId();
                                mLogName = list.get(0).getName();
                                mTextViewTitle.setText(list.get(0).getName());
                            } else {
                                mLogId = logSelected.getId();
                                mLogName = logSelected.getName();
                                mTextViewTitle.setText(logSelected.getName());
                            }
                        } else {
                            mLogId = list.get(0).getId();
                            mLogName = list.get(0).getName();
                            mTextViewTitle.setText(list.get(0).getName());
                        }
                    }
                }
            } else if (key.equalsIgnoreCase(GetUserTrailVOListTask.Feedback_GetUserTrailVOListTaskLocal)) {
                @SuppressWarnings("unchecked")
                List<UserTravelogVo> list = (List<UserTravelogVo>) result;
                if (list != null && list.size() != 0) {
                    mLogId = list.get(0).getId();
                    mLogName = list.get(0).getName();
                    mTextViewTitle.setText(list.get(0).getName());
                }
            } else if (key.equalsIgnoreCase("FEED_BACK_PostCreateTask")) {
                dismissProgressDialog();
                @SuppressWarnings("unchecked")
                NetResult<PostLiveVo> netResult = (NetResult<PostLiveVo>) result;
                if (netResult.isSuccess()) {
                    PostLiveVo post = netResult.getObject();
                    ToastUtil.showShortToast("帖子已发表至" + post.getLog().getName());
                    // From home, this returns to DashboardActivity, clearing the activities above
                    // it. Otherwise it opens the wall of the post's log, passing the log id, the
                    // log name and the new post id.
                    if (mIsFromHome) {
                        Intent intent = new Intent(PostCreateLogActivity.this,
                                DashboardActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("com.briralix.op.hiker.should.show.type", 4);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(PostCreateLogActivity.this,
                                TravelogWallActivity.class);
                        intent.putExtra("album_id", post.getLog().getId());
                        intent.putExtra("trail_id", 0);
                        intent.putExtra("TRAVELOGNAME", post.getLog()
                                .getName());
                        intent.putExtra(
                                "Intent_TravelogWallActivity_PostId",
                                post.getId());
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                    // Only a successful publish closes this screen here.
                    finish();
                }
            }
            return false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.post_create_log);

        /** get data from intent */
        Intent intent = getIntent();
        if (intent != null) {
            mListSelectedPhoto = intent
                    .getParcelableArrayListExtra(KEY_POST_CREATE_IMAGES);
            mIsFromHome = intent.getBooleanExtra(KEY_POST_IS_FROM_HOME, true);
        }
        // A missing extra becomes an empty list, so later size checks and the adapter never see
        // null.
        if (mListSelectedPhoto == null) {
            mListSelectedPhoto = new ArrayList<TravelogImageSelectPhoto>();
        }

        PostImageSelectActivity.resetStep("添加描述");

        getSupportActionBar().setTitle(getString(R.string.post_create_log_title));

        init();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getSupportMenuInflater().inflate(R.menu.post_create_menu, menu);

        MenuItem menuItem = menu.findItem(R.id.post_create_finish);
        // The same menu item reads as "next step" when coming from home and "publish" otherwise,
        // matching the two branches in onOptionsItemSelected.
        if (mIsFromHome) {
            menuItem.setTitle(getString(R.string.post_create_next_step));
        } else {
            menuItem.setTitle(getString(R.string.post_create_publish));
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
        // The up button behaves like back: it returns the current photo list with RESULT_CANCELED,
        // then closes.
        case android.R.id.home:
            saveEditedPost();
            finish();
            break;
        case R.id.post_create_finish:
            // Without photos there is nothing to post, so a toast is shown and the screen stays.
            if (mListSelectedPhoto == null || mListSelectedPhoto.size() == 0) {
                ToastUtil.showShortToast("请选择照片");
                break;
            }
            // Ignores a tap while a save is running or after one has succeeded.
            if (mIsMenuPublished == true) {
                break;
            }
            // From home, the finish item only opens log selection, and its outcome comes back
            // through onActivityResult.
            if (mIsFromHome) {
                gotoSelectTravelog();
            } else {
                // Set before the save so a second tap during it is ignored; cleared if the save
                // fails.
                mIsMenuPublished = true;
                long newPostId = saveLocalPost();
                // A post id of 0 is treated as a failed save. On success the caller receives the
                // new post id and the number of photos added.
                if (newPostId != 0) {
                    Intent intentResult = new Intent();
                    intentResult.putExtra(
                            "Intent_TravelogWallActivity_PostId",
                            newPostId);
                    intentResult
                    .putExtra("Intent_TravelogWallActivity_Post_Add_Count",
                            mListSelectedPhoto.size());
                    setResult(RESULT_OK, intentResult);
                    finish();
                } else {
                    mIsMenuPublished = false;
                }
            }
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

    /**
     * Binds the views to the photo list, then starts the title lookup and the grid click handling.
     * onCreate calls it only after mListSelectedPhoto is non-null.
     */
    protected void init() {
        /** init view */
        mLayoutTitle = (RelativeLayout) findViewById(R.id.post_create_log_title_layout);
        mImageViewTitle = (ImageView) findViewById(R.id.post_create_log_title_imageview);
        mTextViewTitle = (TextView) findViewById(R.id.post_create_log_title_textview);
        mGridView = (GridView) findViewById(R.id.post_create_log_grid_view);

        mAdapterPost = new PostCreateLogAdapter(this, mListSelectedPhoto);
        mGridView.setAdapter(mAdapterPost);
        mGridView.setOnScrollListener(mAdapterPost);

        mLayoutTitle.setOnClickListener(this);

        // The title image is shown only when there is at least one photo.
        if (mListSelectedPhoto.size() > 0) {
            mImageViewTitle.setVisibility(View.VISIBLE);
        } else {
            mImageViewTitle.setVisibility(View.GONE);
        }

        initTitle();
        initImageView();
    }

    /**
     * Hands the possibly edited photo list back with RESULT_CANCELED. It does not finish, so each
     * caller calls finish itself.
     */
    private void saveEditedPost() {
        Intent intent = new Intent();
        intent.putExtra(KEY_POST_CREATE_IMAGES, mListSelectedPhoto);
        setResult(RESULT_CANCELED, intent);
    }

    /**
     * Opens log selection with the current log id and the photo list under the same request code
     * as a tap on the title, so a RESULT_OK from either closes this screen too.
     */
    private void gotoSelectTravelog() {
        Intent intentTitle = new Intent(this, PostSelectTravelogActivity.class);
        intentTitle.putExtra("com.briralix.op.hiker.post.create.log.id", mLogId);
        intentTitle.putExtra("com.briralix.op.hiker.post.PostSelectTravelogActivity.KEY_POST_CREATE_IMAGES",
                mListSelectedPhoto);
        startActivityForResult(intentTitle, REQUEST_TYPE_CHANGE_LOG_NAME);
        PostImageSelectActivity.resetStep("修改专辑");
    }

    /**
     * Saves the post synchronously through PublicPostManager with the current log and photos, with
     * a progress dialog around the call. It returns the id that savePosts gives, and the caller
     * treats 0 as failure.
     */
    private long saveLocalPost() {
        startProgressDialog("", false, false);
        long newPostId = PublicPostManager.savePosts(mLogId, mLogName, mListSelectedPhoto);
        dismissProgressDialog();

        return newPostId;
    }

    /**
     * A nonzero log id in the intent fixes the log and title directly. Otherwise the profile's
     * logs are fetched concurrently and mFeedback chooses one.
     */
    private void initTitle() {

        if (getIntent() != null) {
            mLogId = getIntent().getLongExtra(KEY_POST_LOG_ID, 0);
            if (mLogId != 0) {
                mLogName = getIntent().getStringExtra(KEY_POST_LOG_NAME);
                mTextViewTitle.setText(getIntent().getStringExtra(KEY_POST_LOG_NAME));
                return;
            }
        }

        long userId = HiKingApp.getProfileID();
        GetUserTrailVOListTask task = new GetUserTrailVOListTask(mFeedback, userId);
        AsyncTaskExecutor.executeConcurrently(task);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.post_create_log_title_layout:
            // Tapping the title opens log selection with only the log id, without the photo list
            // that gotoSelectTravelog also sends.
            Intent intentTitle = new Intent(this, PostSelectTravelogActivity.class);
            intentTitle.putExtra("com.briralix.op.hiker.post.create.log.id", mLogId);
            startActivityForResult(intentTitle, REQUEST_TYPE_CHANGE_LOG_NAME);
            PostImageSelectActivity.resetStep("修改专辑");
            break;
        default:
            break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        // Back consumes the key: it returns the photo list like the up button and closes, while
        // every other key goes to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            saveEditedPost();
            finish();
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    private void initImageView() {
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions inside the list open that photo in PostEditActivity. Any position at
                // or past the list size returns the list and closes the screen.
                if (position < mListSelectedPhoto.size()) {
                    Intent intent = new Intent(PostCreateLogActivity.this, PostEditActivity.class);
                    intent.putExtra(PostEditActivity.KEY_POST_IMAGES_INFO,
                            mListSelectedPhoto.get(position));
                    PostCreateLogActivity.this.startActivityForResult(intent, REQUEST_TYPE_EDIT_POST);
                } else {
                    saveEditedPost();
                    finish();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_TYPE_CHANGE_LOG_NAME) {
            // A RESULT_OK from log selection closes this screen with RESULT_OK. Any other result
            // that carries data only updates the chosen log id, name and title.
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            } else if (data != null) {
                mLogId = data.getLongExtra("com.briralix.op.hiker.post.create.log.id", 0);
                String logName = data.getStringExtra("com.briralix.op.hiker.post.create.log.name");
                mLogName = logName;
                mTextViewTitle.setText(logName);
            }
        }
        if (requestCode == REQUEST_TYPE_EDIT_POST) {
            if (resultCode == RESULT_OK && data != null) {
                TravelogImageSelectPhoto photo = data
                        .getParcelableExtra(PostEditActivity.KEY_POST_IMAGES_INFO);
                // Photos are matched by image path, so every entry sharing the edited photo's path
                // is replaced; for example, two entries with the same path both take the edited
                // copy.
                for (int i = 0; i < mListSelectedPhoto.size(); i++) {
                    TravelogImageSelectPhoto tempPhoto = mListSelectedPhoto.get(i);
                    if (tempPhoto.getImagePath().equals(photo.getImagePath())) {
                        mListSelectedPhoto.set(i, photo);
                    }
                }
                mAdapterPost.notifyDataSetChanged();
            }
        }
        if (requestCode == REQUEST_TYPE_ADD_PHOTO) {
            if (resultCode == RESULT_OK && data != null) {
                ArrayList<TravelogImageSelectPhoto> listPhoto = data
                        .getParcelableArrayListExtra(PostCreateLogActivity.KEY_POST_CREATE_IMAGES);
                // Appends the returned photos to the existing list and refreshes the grid.
                mListSelectedPhoto.addAll(listPhoto);
                mAdapterPost.notifyDataSetChanged();
            }
        }
    }
}
