/*
 * Shows the paginated comments of one travel log, and lets the user post a comment, reply to one,
 * or delete their own. onCreate reads the intent extras, and initView wires the views and starts
 * the first GetLogCommentTask through refreshData. Every async task here reports to the single
 * feedback object, which dispatches on the result key. updateView merges each page into the shared
 * comments list that backs the adapter, and writes the count to the locally cached travelog row.
 * back() returns the loaded comment count to the caller, and finish() reopens the dashboard when
 * the screen was opened from a notification.
 */
package com.briralix.op.hiker.ui.travelog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.briralix.op.hiker.HiKingApp;
import com.briralix.op.hiker.R;
import com.briralix.op.hiker.database.MessageDaoImpl;
import com.briralix.op.hiker.database.UserTravelogVoDaoImpl;
import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.http.collector.CommentListCollector;
import com.briralix.op.hiker.model.Comment;
import com.briralix.op.hiker.model.PostComment;
import com.briralix.op.hiker.model.TravelogBriefVo;
import com.briralix.op.hiker.model.UserTravelogVo;
import com.briralix.op.hiker.net.http.NetResult;
import com.briralix.op.hiker.task.AsyncTaskExecutor;
import com.briralix.op.hiker.task.DeleteComentTask;
import com.briralix.op.hiker.task.GetLogCommentTask;
import com.briralix.op.hiker.task.GetPostBriefTask;
import com.briralix.op.hiker.task.TrailLogCommentTask;
import com.briralix.op.hiker.ui.BaseActivity;
import com.briralix.op.hiker.ui.DashboardActivity;
import com.briralix.op.hiker.ui.adapter.LogCommnetAdapter;
import com.briralix.op.hiker.ui.travelog.nodel.LogInitDataEntity;
import com.briralix.op.hiker.ui.widget.TipDialog;
import com.briralix.op.hiker.util.ImageLoaderUtil;
import com.briralix.op.hiker.util.StrUtils;
import com.briralix.op.hiker.util.ToastUtil;
import com.briralix.op.hiker.util.UMengUtil;
import com.briralix.op.hiker.util.ViewUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tuisongbao.android.util.StrUtil;

import java.util.ArrayList;
import java.util.List;

import org.holoeverywhere.widget.EditText;

public class TrailLogComentActivity extends BaseActivity {

    /**
     * Intent extra keys read in onCreate; a caller must use these exact strings or the defaults
     * (-1, 0, null, false, true) apply.
     */
    public static final String FROMMESSAGE = "FROMMESSAGE";
    public static final String TRAILLOGID = "TRAILLOGID";
    public static final String TRAILNAME = "TRAILNAME";
    public static final String TRAIL_ID = "TRAIL_ID";
    /**
     * When true, the notification message is marked read in onCreate and finish() relaunches
     * DashboardActivity.
     */
    public static final String IS_FROM_NOTIFY = "com.briralix.hiker.trail.log.comment.is.from.notify";
    public static final String NOTIFYID = "com.briralix.hiker.trail.log.comment.notify.id";
    public static final String KEY_LOG_NEED_TIP = "com.briralix.hiker.trail.log.comment.need.tip";

    private PullToRefreshListView trailLogCommentListView;
    private ListView listView;
    private TextView tv;
    private LogCommnetAdapter mAdapter;

    private EditText commentEdiText;
    private ImageButton commitBtn;

    /**
     * Passed to the adapter at construction; every update mutates this list in place and then
     * calls notifyDataSetChanged.
     */
    private List<PostComment> comments = new ArrayList<PostComment>();// this trail log comments
    /**
     * Stays -1 when the caller omits TRAILLOGID, and that value is still sent to every task.
     */
    private long trailLogId; // travelogid
    private Long trailId;
    private GetLogCommentTask task;
    /**
     * Page the next GetLogCommentTask requests; reset to 1 on pull-down and after a successful
     * post, and advanced only in updateView while more comments remain on the server.
     */
    private int mCurrentPage = 1;
    private String trailName; //trail name
    private String flag;
    private boolean isFromNotify = false;
    
    private ImageView mImageViewLogTip;
    private TextView mTravelogDeletedTextView;

    /**
     * Set by an item click and consumed by doCommit; cleared together with mReplyTo only after a
     * successful post.
     */
    private boolean mIsReply = false;
    private boolean mIsFristIn = true;
    private PostComment mReplyTo;

    /**
     * Controls both the brief fetch in initView and whether onCreateOptionsMenu adds the thumbnail
     * item.
     */
    private boolean mNeedLogTip = true;

    private RelativeLayout mLayoutActionbar;

    /**
     * Index chosen when a delete is confirmed; -1 means no delete is pending, and it is reset
     * after every delete result.
     */
    private int mDeletedPosition = -1; //the deleted item position
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trial_log_coment);

        this.trailLogId = getIntent().getLongExtra(TRAILLOGID, -1);
        // getLongExtra returns a primitive that is autoboxed into the Long field, so trailId is
        // never null here.
        this.trailId = getIntent().getLongExtra(TRAIL_ID, 0);
        this.trailName = getIntent().getStringExtra(TRAILNAME);
        this.flag = getIntent().getStringExtra(FROMMESSAGE);
        this.isFromNotify = getIntent().getBooleanExtra(IS_FROM_NOTIFY, false);
        this.mNeedLogTip = getIntent().getBooleanExtra(KEY_LOG_NEED_TIP, true);

        if (isFromNotify) {
            long notifyId = getIntent().getLongExtra(NOTIFYID, 0);
            MessageDaoImpl.getInstance().updateReadStatusById(notifyId);
        }
        // Runs after the extras are read because initView uses trailName, trailLogId and
        // mNeedLogTip.
        initView();
    }

    @Override
    protected void setActivityStyle() {
    }

    protected void initView() {
        super.initView();
        getSupportActionBar().setTitle(getResources().getString(R.string.post_comment_title));
        // The generic comment title replaces the post title whenever no trail name was passed.
        if (StrUtils.isEmpty(trailName)) {
            getSupportActionBar().setTitle(R.string.travelog_comment_title);
        }

        mTravelogDeletedTextView = (TextView)findViewById(R.id.log_coment_not_found);
        commentEdiText = (EditText) findViewById(R.id.log_comment_edit);
        commentEdiText.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, android.view.KeyEvent event) {

                // onKey fires for both key down and key up, so checking ACTION_UP commits once per
                // Enter press; returning true keeps the EditText from handling that event itself.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                    doCommit();
                    ViewUtil.hideKeyBoard(TrailLogComentActivity.this);
                    return true;
                }

                return false;
            }
        });
        commentEdiText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Only IME_ACTION_SEND commits, but the listener returns true for every action, so
                // the IME's other actions are consumed too.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    doCommit();
                    ViewUtil.hideKeyBoard(TrailLogComentActivity.this);
                }
                return true;
            }
        });
        commitBtn = (ImageButton) findViewById(R.id.log_coment_commit_btn);
        commitBtn.setOnClickListener(mClick);

        trailLogCommentListView = (PullToRefreshListView) findViewById(R.id.trail_log_comment_listview);
        trailLogCommentListView.setShowIndicator(false);
        listView = trailLogCommentListView.getRefreshableView();
        listView.setDividerHeight(0);
        // The first page request starts before the progress dialog; the feedback dismisses that
        // dialog when any result arrives.
        refreshData();
        startProgressDialog("", true);
        trailLogCommentListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resetting to page 1 makes updateView clear the list before adding the fresh
                // page.
                mCurrentPage = 1;
                refreshData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up keeps mCurrentPage, which updateView already advanced after the previous
                // page, so the next page is requested.
                refreshData();
            }
        });
        // Placeholder shown while the list is empty; showErrorMsg later swaps its loading text for
        // the empty-comment text.
        tv = new TextView(TrailLogComentActivity.this);
        tv.setTextColor(getResources().getColor(R.color.text_tab));
        tv.setGravity(Gravity.CENTER);
        tv.setText("数据加载中");
        tv.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                ViewUtil.hideKeyBoard(TrailLogComentActivity.this);
                return false;
            }
        });
        trailLogCommentListView.setEmptyView(tv);

        mAdapter = new LogCommnetAdapter(TrailLogComentActivity.this, comments);
        listView.setAdapter(mAdapter);

        listView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                ViewUtil.hideKeyBoard(TrailLogComentActivity.this);
                return false;
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

                if (comments != null) {

                    // Item positions include header views, so the header count is subtracted to
                    // index comments; with one header, position 3 maps to comments.get(2).
                    int headerCount = listView.getHeaderViewsCount();
                    if (arg2 >= headerCount) {
                        mReplyTo = comments.get(arg2 - headerCount);
                        // The reply target's nickname goes into the hint here, and doCommit
                        // prepends the same prefix to the posted text.
                        commentEdiText.setHint("回复" + mReplyTo.getCreatedBy().getNickname() + ":");
                        commentEdiText.requestFocus();

                        InputMethodManager imm = (InputMethodManager) commentEdiText.getContext().getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                        // Toggles the soft keyboard on after focusing the edit box, since tapping
                        // a list row does not open it.
                        imm.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
                        mIsReply = true;
                    }
                }
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

                // Deletion is offered only to non-TRAVLER roles, and only on comments whose
                // creator id matches the current profile id; returning true consumes the long
                // press.
                if (HiKingApp.Role.TRAVLER != HiKingApp.getRole()) {
                    if (comments != null) {
                        int headerCount = listView.getHeaderViewsCount();
                        if (arg2 >= headerCount) {
                            final int position = arg2 - headerCount;
                            final PostComment comment = comments.get(position);
                            if (HiKingApp.getProfileID().equals(comment.getCreatedBy().getId())) {
                                TipDialog tipDialog = new TipDialog("提醒","确定删除评论?", TrailLogComentActivity.this);
                                tipDialog.setPositiveListener(new DialogInterface.OnClickListener() {
                                    
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        startProgressDialog("", true, true);
                                        // Stored in a field so the delete result in feedback knows
                                        // which row to remove.
                                        mDeletedPosition = position;
                                        DeleteComentTask task = new DeleteComentTask(comment.getId(), feedback);
                                        AsyncTaskExecutor.executeConcurrently(task, new String[]{});
                                    }
                                });
                                tipDialog.show();
                                return true;
                            }
                        }
                    }
                }
                return false;
            }
        });

        // Inflated once here and attached to the menu in onCreateOptionsMenu; the cover image is
        // filled in later by the brief result.
        mLayoutActionbar = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.actionbar_item_comment, null);
        mImageViewLogTip = (ImageView) mLayoutActionbar.findViewById(R.id.actionbar_comment_item_imageview);
        
        int height = ViewUtil.getActionBarHeight(this);
        // Square thumbnail 16 smaller than the action bar height, so a height of 56 gives a 40 by
        // 40 image.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(height - 16, height - 16);
        mImageViewLogTip.setLayoutParams(lp);
        mImageViewLogTip.setScaleType(ImageView.ScaleType.CENTER_CROP);

        if (mNeedLogTip) {
            // Fetches the log's brief (cover, name, id) only when the thumbnail item is wanted.
            GetPostBriefTask task = new GetPostBriefTask(feedback, trailLogId);
            AsyncTaskExecutor.executeConcurrently(task, new String[]{});
        }
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (mNeedLogTip) {
            // Adds an untitled item whose view is the thumbnail layout, always shown in the bar.
            menu.add(Menu.NONE, Menu.NONE, Menu.NONE, "").setActionView(mLayoutActionbar)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return super.onCreateOptionsMenu(menu);
    }

    protected void onResume() {
        super.onResume();
        // Sends the view analytics event once per activity instance, and only when a trail name is
        // known.
        if (mIsFristIn) {
            if (!StrUtils.isEmpty(trailName)) {
                UMengUtil.sendTravelogCommentViewEvent(this, trailName, false);
            }
            mIsFristIn = false;
        }
    }

    @Override
    protected void refreshData() {
        // The page number is captured at construction, so later changes to mCurrentPage do not
        // affect a request already in flight; the field always holds the latest task.
        task = new GetLogCommentTask(feedback, mCurrentPage, trailLogId);
        AsyncTaskExecutor.executeConcurrently(task, new String[0]);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Routes the back key through back() so the result intent carries the comment count.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            back();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        
        // Returns true for every item, so home goes through back() and no other item reaches the
        // superclass.
        switch(item.getItemId()) {
        case android.R.id.home:
            back();
            break;
            
        default:
            break;
        }
        return true;
    }

    private void back() {
        Intent intent = new Intent();
         // The count is the size of the loaded list, which can be lower than the server total when
         // not every page has been fetched; for example, 10 of 25 loaded returns 10.
         int size = 0;
        if (comments != null) {
            size = comments.size();
        }        
        intent.putExtra("com.briralix.op.hiker.ui.travelog.TravelogWallActivity.comment.count", size);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Dismisses the progress dialog first for every result, then branches on the task's key
     * string.
     */
    private IFeedback feedback = new IFeedback() {

        @Override
        public boolean onFeedback(String key, boolean isSuccess, Object result) {
            dismissProgressDialog();
            if (key.equals("FEED_BACK_GetLogCommentTask")) {
                NetResult<List<PostComment>> netResult = (NetResult<List<PostComment>>) result;
                if (netResult.isSuccess()) {
                    updateView(netResult);
                } else {
                    // On failure: a not-found log shows the deleted notice, an empty list offers a
                    // reload, and otherwise a toast keeps the already loaded comments visible.
                    if (netResult.isNotFound()) {
                        mTravelogDeletedTextView.setVisibility(View.VISIBLE);
                    } else if (comments.isEmpty()) {
                        showReloadDialog();
                    } else {
                        ToastUtil.showShortToast(R.string.toast_network_error);
                    }
                    // Stops the pull indicator on failure; on success updateView does this.
                    trailLogCommentListView.onRefreshComplete();
                }
            } else if (key.equals("FEED_BACK_POST_GET_BRIEF_TASK")) {
                NetResult<TravelogBriefVo> netResult = (NetResult<TravelogBriefVo>) result;
                if (netResult.isSuccess()) {
                    if (netResult.isSuccess() && mNeedLogTip) {
                        // Loads the cover into the thumbnail; tapping it opens
                        // TravelogWallActivity with the log's name, id, trail id 0 and a
                        // LogInitDataEntity carrying the title and cover.
                        final TravelogBriefVo logVo = netResult.getObject();
                        ImageLoaderUtil.displayImageSmall320(logVo.getCover(), mImageViewLogTip);
                        mImageViewLogTip.setOnClickListener(new View.OnClickListener() {
                            
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(TrailLogComentActivity.this, TravelogWallActivity.class);
                                intent.putExtra("TRAVELOGNAME", logVo.getName());
                                intent.putExtra("album_id", logVo.getId());
                                intent.putExtra("trail_id", 0);
                                LogInitDataEntity data = new LogInitDataEntity();
                                data.title = logVo.getName();
                                data.cover = logVo.getCover();
                                intent.putExtra("log_init_data", data);
                                TrailLogComentActivity.this.startActivity(intent);
                            }
                        });
                    }
                }
            } else if (key.equals("FEED_BACK_DELETE_COMENT")) {
                dismissProgressDialog();
                if (isSuccess) {
                    ToastUtil.showShortToast(R.string.toast_delete_comment_success);
                    Log.e("e", "deleted position is " + mDeletedPosition);
                    // The bounds check skips removal when the stored index no longer fits the
                    // list, for example after a page-1 refresh shrank it; the cached row's count
                    // is decremented only when a row was removed.
                    if (mDeletedPosition >= 0 && mDeletedPosition < comments.size()) {
                        comments.remove(mDeletedPosition);
                        mAdapter.notifyDataSetChanged();
                        UserTravelogVo log = UserTravelogVoDaoImpl.getInstance().queryTravelogVoById(trailLogId);
                        if (log != null) {
                            log.setCommentCount(log.getCommentCount() - 1);
                            UserTravelogVoDaoImpl.getInstance().update(log);
                        }
                    }
                } else {
                    ToastUtil.showShortToast(R.string.toast_delete_comment_fail);
                }
                mDeletedPosition = -1;
            } else {
                // post comment result
                NetResult<Comment> netResult = (NetResult<Comment>) result;
                if (netResult.isSuccess()) {
                    // After a successful post, the reply state and input are cleared and page 1 is
                    // reloaded so the new comment appears.
                    mCurrentPage = 1;
                    mIsReply = false;
                    mReplyTo = null;
                    commentEdiText.setHint(R.string.common_comment_title);
                    commentEdiText.setText("");
                    refreshData();
                } else {
                    // toast post failure
                    ToastUtil.showShortToast(result.toString());
                }
            }
            return false;
        }
    };

    private void updateView(NetResult<List<PostComment>> netResult) {
        // Page 1 clears the list first; later pages append. commentCount starts as this page's
        // size and is replaced by the server total when a collector is attached. With a total of
        // 25 and pages of 10: after page 1, 10 < 25, so the page becomes 2 and pull-up is enabled.
        // After page 3 adds 5, 25 is not below 25, so only pull-down stays enabled.
        trailLogCommentListView.onRefreshComplete();
        List<PostComment> listComment = netResult.getObject();
        if (mCurrentPage == 1) {
            comments.clear();
        }
        int commentCount = 0;
        if (listComment != null && listComment.size() > 0) {
            commentCount = listComment.size();
            comments.addAll(listComment);
            if (netResult.getOtherObject() != null) {
                CommentListCollector collector = (CommentListCollector) netResult.getOtherObject();
                commentCount = collector.getTotal();
                if (comments.size() < collector.getTotal()) {
                    mCurrentPage += 1;
                    trailLogCommentListView.setMode(PullToRefreshBase.Mode.BOTH);
                } else {
                    trailLogCommentListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
            }
        } else {
            // show error msg
            showErrorMsg();
        }

        // The computed count is written to the locally cached travelog row whenever that row
        // exists.
        UserTravelogVo log = UserTravelogVoDaoImpl.getInstance().queryTravelogVoById(trailLogId);
        if (log != null) {
            log.setCommentCount(commentCount);
            UserTravelogVoDaoImpl.getInstance().update(log);
        }

        mAdapter.notifyDataSetChanged();
    }

    private void showErrorMsg() {
        // Re-registers the placeholder as the empty view after changing its text to the
        // empty-comment message.
        tv.setText(R.string.empty_comment);
        trailLogCommentListView.setEmptyView(tv);
    }

    private void doCommit() {

        // Guest (TRAVLER) users are sent to login instead of posting; blank input after trimming
        // is ignored. The untrimmed text is what gets sent.
        if (HiKingApp.Role.TRAVLER == HiKingApp.getRole()) {
            showLoginActivity();
        } else if (!StrUtil.isEmpty(commentEdiText.getText().toString().trim())) {
            UMengUtil.sendLogCommentEvent(this, trailName, false, null);
            // parentId stays 0 for a top-level comment; a reply uses the target comment's id and
            // prefixes its author's nickname.
            long parentId = 0;
            String content = commentEdiText.getText().toString();
            if (mIsReply) {
                parentId = mReplyTo.getId();
                content = "回复" + mReplyTo.getCreatedBy().getNickname() + ": " + content;
            }

            Comment comment = new Comment();
            // A negative trail id is clamped to 0 before sending; the field keeps the clamped
            // value for later posts.
            if (trailId < 0){
                trailId = 0l;
            }
            comment.setTrailId(trailId);
            comment.setResourceType(3);//ResourceType
            comment.setTravelogId(trailLogId);
            comment.setContent(content);
            // Both the travelog id and the resource id are set to the log id.
            comment.setResourceId(trailLogId);//ResourceId

            TrailLogCommentTask task = new TrailLogCommentTask(feedback, comment,parentId);
            AsyncTaskExecutor.executeConcurrently(task, new String[] {});
            startProgressDialog("", true);
            // Scrolls to the first item after the headers while page 1 is reloaded after a
            // successful post.
            trailLogCommentListView.getRefreshableView().setSelectionAfterHeaderView();
        }
    }

    private View.OnClickListener mClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // Dispatches clicks by view id; only the commit button is wired to this listener.
            switch (v.getId()) {
            case R.id.log_coment_commit_btn:
                doCommit();
                break;
            default:
                break;
            }
        }
    };

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);
        // TRANSCRIPT_MODE_NORMAL makes the list scroll to show new items only when it is already
        // scrolled to the bottom.
        listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
    }
    
    @Override
    public void finish() {
        super.finish();
        // When opened from a notification, finishing brings up DashboardActivity with CLEAR_TOP
        // instead of leaving the app; this also happens when back() finishes.
        if (isFromNotify) {
            Intent intent = new Intent(this, DashboardActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }
}
