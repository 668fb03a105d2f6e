/*
 * Shows the paged comment list of one hiking activity, chosen by an intent extra, and lets the
 * user post a comment, reply to one, or delete their own. Every network task reports back through
 * the single feedback object, which branches on the feedback id: list results go to updateView,
 * while a successful delete or post resets mCurrentPage to 1 and reloads. mCurrentPage is shared
 * by loading and the pull listener: pull-down resets it, and pull-up reuses the value updateView
 * advanced. Reply state set by an item click is read by doComment. When opened from a
 * notification, the message is marked read on create and finish returns to the dashboard.
 */
package com.briralix.op.hiker.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.briralix.op.hiker.HiKingApp;
import com.briralix.op.hiker.R;
import com.briralix.op.hiker.database.MessageDaoImpl;
import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.http.collector.CommentListCollector;
import com.briralix.op.hiker.model.ActivityComment;
import com.briralix.op.hiker.net.http.NetResult;
import com.briralix.op.hiker.task.ActivityCommentTask;
import com.briralix.op.hiker.task.DeleteComentTask;
import com.briralix.op.hiker.task.GetActivityCommentTask;
import com.briralix.op.hiker.ui.BaseActivity;
import com.briralix.op.hiker.ui.DashboardActivity;
import com.briralix.op.hiker.ui.adapter.ActivityCommentAdapter;
import com.briralix.op.hiker.ui.widget.TipDialog;
import com.briralix.op.hiker.util.CollectionUtil;
import com.briralix.op.hiker.util.ToastUtil;
import com.briralix.op.hiker.util.UMengUtil;
import com.briralix.op.hiker.util.ViewUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tuisongbao.android.util.StrUtil;

import java.util.ArrayList;
import java.util.List;

import org.holoeverywhere.widget.EditText;

public class ActivityComentActivity extends BaseActivity {

    /**
     * Same instance handed to the adapter, so updateView clears and refills it in place and then
     * notifies the adapter, rather than replacing it.
     */
    private List<ActivityComment> comments = new ArrayList<ActivityComment>();
    private PullToRefreshListView trailLogCommentListView;
    private ActivityCommentAdapter mAdapter;
    private TextView tv;
    private ListView listView;
    private GetActivityCommentTask task;
    private EditText commentEdiText;
    private ImageButton commitBtn;
    private long mActivityId;
    private String mActivityName;
    private boolean isFromNotify;

    /**
     * Intent extra keys; IS_FROM_NOTIFY decides both whether NOTIFYID is read in onCreate and
     * whether finish opens the dashboard.
     */
    public static final String NOTIFYID = "com.briralix.hiker.activity.comment.notify.id";
    public static final String IS_FROM_NOTIFY = "com.briralix.hiker.activity.comment.is.from.notify";
    public static final String ACTIVITY_ID = "com.briralix.hike.activity.id";
    public static final String ACTIVITY_NAME = "com.briralix.hike.activity.name";

    /**
     * Page asked for by the next initData; starts at 1, advanced by updateView only while more
     * comments remain, and reset to 1 by pull-down, a delete or a successful post.
     */
    private int mCurrentPage = 1;
    /**
     * Set together with mReplyTo on item click and cleared together after a successful post, so
     * mReplyTo is non-null whenever this is true.
     */
    private boolean mIsReply = false;
    private ActivityComment mReplyTo;
    /**
     * Keeps the view analytics event to the first onResume of this instance, although onResume
     * runs on every return to the foreground.
     */
    private boolean mIsFristIn = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trial_log_coment);
        // Falls back to 0 when the extra is absent.
        mActivityId = getIntent().getLongExtra(ACTIVITY_ID, 0);
        mActivityName = getIntent().getStringExtra(ACTIVITY_NAME);
        isFromNotify = getIntent().getBooleanExtra(ActivityComentActivity.IS_FROM_NOTIFY, false);
        if (isFromNotify) {
            // The notification message is marked read as soon as the screen opens, before any
            // comment loads.
            long notifyId = getIntent().getLongExtra(ActivityComentActivity.NOTIFYID, 0);
            MessageDaoImpl.getInstance().updateReadStatusById(notifyId);
        }
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mIsFristIn) {
            UMengUtil.sendActivityCommentViewEvent(this, mActivityName);
            mIsFristIn = false;
        }
    }

    private View.OnClickListener mClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch ((view.getId())) {
            case R.id.log_coment_commit_btn:
                doComment();
                break;

            default:
                break;
            }
        }
    };

    @Override
    protected void initView() {
        super.initView();
        getSupportActionBar().setTitle(R.string.common_comment_title);
        commentEdiText = (EditText) findViewById(R.id.log_comment_edit);
        // Only Enter on key-up posts and is consumed; every other key returns false so the field
        // still receives it.
        commentEdiText.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean flag = false;
                if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_UP)) {
                    doComment();
                    ViewUtil.hideKeyBoard(ActivityComentActivity.this);
                    flag = true;
                }
                return flag;
            }
        });

        commentEdiText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView arg0, int actionID, KeyEvent event) {
                // Returns true for every editor action, so non-send actions are consumed too
                // without posting.
                if (actionID == EditorInfo.IME_ACTION_SEND) {
                    doComment();
                    ViewUtil.hideKeyBoard(ActivityComentActivity.this);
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
        // Pulling stays disabled until the first list result arrives; updateView then enables BOTH
        // or PULL_FROM_START depending on whether more pages remain.
        trailLogCommentListView.setMode(PullToRefreshBase.Mode.DISABLED);
        // First page is requested right away with a progress dialog, which the feedback dismisses
        // on every result.
        initData();
        startProgressDialog("", true);
        trailLogCommentListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down restarts at page 1, and since updateView replaces the list with the
                // result, the list shrinks back to that reload.
                mCurrentPage = 1;
                initData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up asks for mCurrentPage, which updateView already advanced after the
                // previous load.
                initData();
            }
        });
        // Empty view stays blank until showErrorMsg gives it text; touching it hides the keyboard
        // like touching the list does.
        tv = new TextView(this);
        tv.setTextColor(getResources().getColor(R.color.text_tab));
        tv.setGravity(Gravity.CENTER);
        tv.setText("");
        tv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ViewUtil.hideKeyBoard(ActivityComentActivity.this);
                return false;
            }
        });
        trailLogCommentListView.setEmptyView(tv);
        mAdapter = new ActivityCommentAdapter(comments, this);
        listView.setAdapter(mAdapter);
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ViewUtil.hideKeyBoard(ActivityComentActivity.this);
                return false;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int index, long arg3) {
                if (comments != null) {
                    // List positions include header views, so the header count is subtracted; with
                    // one header, position 3 maps to comments.get(2), and clicks on a header are
                    // ignored.
                    int headerViewCount = listView.getHeaderViewsCount();
                    if (index >= headerViewCount && comments.get(index - headerViewCount).getCreatedBy() != null) {
                        ActivityComment comment = comments.get(index - headerViewCount);
                        mReplyTo = comment;
                        // Hint is a fixed prefix plus the target's nickname, the same prefix
                        // doComment adds to the posted reply text.
                        commentEdiText.setHint("\u56de\u590d" + comment.getCreatedBy().getNickname() + ":");
                        commentEdiText.requestFocus();
                        InputMethodManager inputManager = (InputMethodManager) commentEdiText.getContext().getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                        // Toggling the soft input here opens the keyboard so the user can type the
                        // reply at once.
                        inputManager.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
                        mIsReply = true;
                    }
                }
            }

        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // TRAVLER users get no long-click action; returning false lets the normal click
                // handling proceed.
                if (HiKingApp.getRole() == HiKingApp.Role.TRAVLER) {
                    return false;
                }
                if (comments != null) {
                    int headerViewCount = listView.getHeaderViewsCount();
                    if (position >= headerViewCount) {
                        final ActivityComment comment = comments.get(position - headerViewCount);
                        // Deletion is offered only for comments whose creator id matches the
                        // current profile id, behind a confirmation dialog; the result comes back
                        // through feedback under the delete id.
                        if (comment.getCreatedBy() != null && HiKingApp.getProfileID().equals(comment.getCreatedBy().getId())) {
                            TipDialog tipDialog = new TipDialog("\u63d0\u9192", "\u786e\u5b9a\u5220\u9664\u8bc4\u8bba?",
                                    ActivityComentActivity.this);
                            tipDialog.setPositiveListener(new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    startProgressDialog("", true, true);
                                    DeleteComentTask task = new DeleteComentTask(comment.getId(), feedback);
                                    task.execute();
                                }
                            });
                            tipDialog.show();
                            return true;
                        }
                    }
                }
                return false;
            }
        });
        trailLogCommentListView.setRefreshing();
    }

    @Override
    protected void refreshData() {
        startProgressDialog("", true);
        initData();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    private void initData() {
        // Page size is 20, which is what the page arithmetic in updateView assumes.
        task = new GetActivityCommentTask(feedback, mActivityId, mCurrentPage, 20);
        task.execute();
    }

    /**
     * Any id other than the list and delete ids is treated as the result of posting a comment, so
     * new task types sharing this feedback would fall into that branch.
     */
    private IFeedback feedback = new IFeedback() {
        @SuppressWarnings("unchecked")
        @Override
        public boolean onFeedback(String feedbackId, boolean isSuccess, Object object) {
            dismissProgressDialog();

            if (feedbackId.equals("FEED_BACK_GETACTIVITY_COMMENT")) {

                NetResult<List<ActivityComment>> result = (NetResult<List<ActivityComment>>) object;
                if (result.isSuccess()) {
                    updateView(result);
                } else {
                    // With nothing shown yet a reload dialog is offered; otherwise the existing
                    // items stay and only a toast reports the failure.
                    if (CollectionUtil.isCollectionEmpty(comments)) {
                        showReloadDialog();
                    } else {
                        ToastUtil.showShortToast(R.string.toast_network_error);
                    }
                    trailLogCommentListView.onRefreshComplete();
                }
            } else if (feedbackId.equals("FEED_BACK_DELETE_COMENT")) {
                dismissProgressDialog();
                if (isSuccess) {
                    ToastUtil.showShortToast(R.string.toast_delete_comment_success);
                    // Reloads from the first page.
                    mCurrentPage = 1;
                    initData();
                } else {
                    ToastUtil.showShortToast(R.string.toast_delete_comment_fail);
                }
            } else {
                NetResult<ActivityComment> result = (NetResult<ActivityComment>) object;
                if (result.isSuccess()) {
                    // After a successful post, input, hint and reply state are reset and page 1 is
                    // reloaded so the new comment appears in the list.
                    mCurrentPage = 1;
                    commentEdiText.setText("");
                    mIsReply = false;
                    mReplyTo = null;
                    commentEdiText.setHint(R.string.common_comment_title);
                    initData();
                } else {
                    // On a failed post the typed text and reply state are kept, so the user can
                    // retry.
                    ToastUtil.showShortToast(object.toString());
                }
            }
            return false;
        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        // Home goes through finish, so the notification path back to the dashboard applies here
        // too.
        case android.R.id.home:
            finish();
            break;

        default:
            break;
        }
        return true;
    }

    private void doComment() {
        // TRAVLER users are sent to login instead of posting.
        if (HiKingApp.getRole() == HiKingApp.Role.TRAVLER) {
            showLoginActivity();
            return;
        }
        // Whitespace-only input is ignored, but the untrimmed text is what gets sent.
        if (StrUtil.isEmpty(commentEdiText.getText().toString().trim())) {
            return;
        }
        // parentId 0 posts a top-level comment; in reply mode it becomes the target comment's id.
        long parentId = 0;
        String content = commentEdiText.getText().toString();
        if (mIsReply) {
            parentId = mReplyTo.getId();
            content = "\u56de\u590d" + mReplyTo.getCreatedBy().getNickname() + ": " + content;
        }
        ActivityCommentTask task = new ActivityCommentTask(feedback, content, mActivityId, parentId);
        task.execute();
        UMengUtil.sendActivityCommentAddEvent(this, mActivityName);
        startProgressDialog("", true);
        // Scrolls to the first item after the headers so the reloaded top of the list is visible.
        trailLogCommentListView.getRefreshableView().setSelectionAfterHeaderView();
    }

    /**
     * Replaces the list with the result, which holds every cached comment of the pages loaded so
     * far. If the list holds
     * fewer items than the collector's total, the page number is advanced and both pull directions
     * are enabled. For example, with 20 items and a total of 45, the next pull-up asks for page 2.
     */
    private void updateView(NetResult<List<ActivityComment>> result) {
        List<ActivityComment> resultComments = result.getObject();
        // Cleared even for an empty result, so the list empties and the empty view shows the
        // message set by showErrorMsg.
        comments.clear();
        if (resultComments != null && resultComments.size() > 0) {
            comments.addAll(resultComments);
            // Without a collector the pull mode is left as it was and the page is not advanced.
            if (result.getOtherObject() != null) {
                CommentListCollector collector = (CommentListCollector) result.getOtherObject();
                if (comments.size() < collector.getTotal()) {
                    mCurrentPage++;
                    trailLogCommentListView.setMode(PullToRefreshBase.Mode.BOTH);
                } else {
                    trailLogCommentListView.onRefreshComplete();
                    trailLogCommentListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
            }
        } else {
            showErrorMsg();
        }
        mAdapter.notifyDataSetChanged();
        trailLogCommentListView.onRefreshComplete();
    }

    private void showErrorMsg() {
        // The empty view is re-registered after its text changes so the list shows the updated
        // message.
        tv.setText(R.string.empty_comment);
        trailLogCommentListView.setEmptyView(tv);
    }

    @Override
    public void finish() {
        // Dashboard is started with CLEAR_TOP only when opened from a notification, so back
        // navigation lands in the app rather than leaving it.
        super.finish();
        if (isFromNotify) {
            Intent intent = new Intent(this, DashboardActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Normal transcript mode keeps the list pinned to its end on data changes when already
        // scrolled there, reapplied after each configuration change.
        listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
    }
}
