/*
 * Lets the user name a new travel log and creates it either on the server or, without a network,
 * as a local record. The typed title drives a remaining-character counter, and both the finish
 * menu item and an Enter key release call commit. Online, commit runs CreateTravelogTask. Its
 * feedback callback stores the returned log through UserTravelogVoDaoImpl, returns the log's id
 * and name to the caller and can also open TravelogWallActivity. Offline, commit builds and stores
 * the log itself, creating a profile row first if needed, and returns the same result extras.
 */
package com.briralix.op.hiker.ui.travelog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.briralix.op.hiker.HiKingApp;
import com.briralix.op.hiker.R;
import com.briralix.op.hiker.database.ProfileDaoImpl;
import com.briralix.op.hiker.database.UserTravelogVoDaoImpl;
import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.model.Profile;
import com.briralix.op.hiker.model.UserTravelogVo;
import com.briralix.op.hiker.model.vo.ProfileVO;
import com.briralix.op.hiker.net.http.NetResult;
import com.briralix.op.hiker.task.AsyncTaskExecutor;
import com.briralix.op.hiker.task.CreateTravelogTask;
import com.briralix.op.hiker.ui.BaseActivity;
import com.briralix.op.hiker.ui.travelog.nodel.LogInitDataEntity;
import com.briralix.op.hiker.util.StrUtils;
import com.briralix.op.hiker.util.ToastUtil;
import com.briralix.op.hiker.util.UMengUtil;

import org.holoeverywhere.widget.EditText;

public class CreateTravelogActivity extends BaseActivity {
    /**
     * Boolean intent extra. When true, a successful online create also opens TravelogWallActivity
     * for the new log.
     */
    public static final String KEY_CREATE_LOG_SHOW_LOG = "com.briralix.op.hiker.create.log.show.log";

    private EditText mEditText;
    private TextView mTextViewCount;
    private boolean mShowLog = false;

    /**
     * Generated once per activity instance in onCreate and passed to every online create attempt,
     * so repeated attempts from this screen send the same value. The offline branch of commit uses
     * its own local value instead.
     */
    private String uuid;

    private UserTravelogVo mLogCreated = null;

    /**
     * Set when the finish menu item starts a commit, so further taps are ignored. It is cleared
     * again when the title is empty or when the create task reports back.
     */
    private boolean mIsMenuCommit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_travelog_layout);
        // Created before initView so it already exists when any commit can run.
        uuid = StrUtils.uuidWithOutDivider();
        initView();
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle("新建游记");
        if (getIntent() != null) {
            mShowLog = getIntent().getBooleanExtra(KEY_CREATE_LOG_SHOW_LOG, false);
        }
        mEditText = (EditText) findViewById(R.id.create_travelog_edittext);

        // Shows how many of 50 characters remain; a 12-character title shows 38.
        mEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int characterCount = s.length();
                mTextViewCount.setText("" + (50 - characterCount));
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Only the key-up of Enter commits, so one press triggers one commit rather than one per
        // down and up event. Returning false lets the EditText handle the key as well.
        mEditText.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_UP) {
                    commit();
                }
                return false;
            }
        });
        // Assigned after the watcher above is attached. This works because the watcher only reads
        // it once the text changes, which happens after initView has returned.
        mTextViewCount = (TextView) findViewById(R.id.create_travelog_count_textview);
    }

    @Override
    protected void refreshData() {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case R.id.create_travelog_activity_menu_finish:
                if (!mIsMenuCommit) {
                    mIsMenuCommit = true;
                    commit();
                }
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getSupportMenuInflater().inflate(R.menu.create_travelog_activity_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Handles the result of CreateTravelogTask. Whatever the outcome, it clears the menu guard and
     * the progress dialog. On failure the activity stays open so the user can try again. On
     * success it finishes even if the server returned no object, and in that case no result is
     * set.
     */
    private IFeedback feedback = new IFeedback() {

        @Override
        public boolean onFeedback(String key, boolean success, Object result) {
            mIsMenuCommit = false;
            dismissProgressDialog();
            NetResult<UserTravelogVo> netResult = (NetResult<UserTravelogVo>) result;
            if (netResult.isSuccess()) {
                mLogCreated = netResult.getObject();
                if (mLogCreated != null) {
                    // Saved locally before the result is returned, so screens that read
                    // UserTravelogVoDaoImpl see the new log.
                    UserTravelogVoDaoImpl.getInstance().createOrUpdate(mLogCreated);
                    Intent intent = new Intent();
                    intent.putExtra("com.briralix.op.hiker.post.create.log.id",
                            mLogCreated.getId());
                    intent.putExtra("com.briralix.op.hiker.post.create.log.name",
                            mLogCreated.getName());
                    setResult(Activity.RESULT_OK, intent);
                    // Both branches report the creation through UMengUtil, with a different label
                    // for the log-view path and for the plain result path.
                    if (mShowLog) {

                        Intent intentLog = new Intent(CreateTravelogActivity.this, TravelogWallActivity.class);
                        intentLog.putExtra("album_id", mLogCreated.getId());
                        intentLog.putExtra("trail_id", mLogCreated.getTrailId());
                        intentLog.putExtra("TRAVELOGNAME", mLogCreated.getName());
                        // Prefills the wall screen with the new log's title, cover, creator, start
                        // date, day count and photo count. The creator fields stay unset when the
                        // log has no createdBy profile.
                        LogInitDataEntity data = new LogInitDataEntity();
                        data.title = mLogCreated.getName();
                        if (mLogCreated.getCreatedBy() != null) {
                            data.creatorProfileId = mLogCreated.getCreatedBy().getId();
                            data.creatorName = mLogCreated.getCreatedBy().getNickname();
                            data.creatorAvatar = mLogCreated.getCreatedBy().getAvatar();
                        }
                        data.cover = mLogCreated.getCover();
                        data.createTime = mLogCreated.getStartDate();
                        data.days = mLogCreated.getTotalDays();
                        data.picNums = mLogCreated.getPhotoNumber();
                        intentLog.putExtra("log_init_data", data);
                        startActivity(intentLog);
                        UMengUtil.sendTraveLogAdd(CreateTravelogActivity.this, "游记");
                    }else {
                        UMengUtil.sendTraveLogAdd(CreateTravelogActivity.this, "主导航");
                    }

                }
                finish();
            }
            return false;
        }
    };

    /**
     * Rejects an empty title; otherwise creates the log online through the task or offline
     * directly. The empty check runs on the untrimmed text, whereas the offline branch stores the
     * trimmed name.
     */
    private void commit() {
        if (StrUtils.isEmpty(mEditText.getText().toString())) {
            ToastUtil.showShortToast(R.string.post_log_title_cannot_empty);
            // Releases the menu guard so the user can retry after typing a title.
            mIsMenuCommit = false;
        } else {
            if (HiKingApp.isNetWorkAvailable()) {
                startProgressDialog("", false);
                CreateTravelogTask task = new CreateTravelogTask(feedback, mEditText
                        .getText().toString(), uuid);
                // Runs concurrently with other tasks; the result arrives through feedback.
                AsyncTaskExecutor.executeConcurrently(task, new String[0]);
            } else {
                // Offline: store the log locally so it can be synced later
                UserTravelogVo log = new UserTravelogVo();
                // Negates the id the fresh object starts with. This negated id is what the caller
                // receives as the new log's id.
                log.setId(-log.getId());
                log.setName(mEditText.getText().toString().trim());
                long userId = HiKingApp.getProfileID();
                // Makes sure a ProfileVO row exists for the current user before linking it as
                // creator. If none exists, one is built from the user's Profile (nickname and
                // avatar when found), saved and read back, so the stored row is the one attached.
                ProfileVO profile = ProfileDaoImpl.getInstance().queryProfileVoById(userId);
                if (profile == null) {
                    profile = new ProfileVO();
                    profile.setId(userId);
                    Profile myProfile = ProfileDaoImpl.getInstance().queryProfileByUserId(userId);
                    if (myProfile != null) {
                        profile.setNickname(myProfile.getNickname());
                        profile.setAvatar(myProfile.getAvatar());
                    }
                    ProfileDaoImpl.getInstance().create(profile);
                    profile = ProfileDaoImpl.getInstance().queryProfileVoById(userId);
                }
                log.setCreatedBy(profile);
                // A uuid separate from the field, generated for this local record only.
                String uuid = StrUtils.uuidWithOutDivider();
                log.setUuid(uuid);
                log.setUserId(userId);
                // Status 1 marks the log as not synced. EditTravelogActivity only sends server
                // updates for logs whose status is 0.
                log.setSyncStatus(1);
                UserTravelogVoDaoImpl.getInstance().create(log);
                // Returns the same extras as the online path, so the caller handles both alike.
                // The menu guard is not cleared here because the activity finishes.
                Intent intent = new Intent();
                intent.putExtra("com.briralix.op.hiker.post.create.log.id", log.getId());
                intent.putExtra("com.briralix.op.hiker.post.create.log.name", log.getName());
                setResult(Activity.RESULT_OK, intent);
                finish();
            }

        }
    }
}
