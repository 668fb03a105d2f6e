/*
 * Shows the comments on one travelogue entry in a pull-to-refresh list and lets the user post a
 * comment, reply to a tapped comment, or long-press their own comment to delete it. Loading starts
 * in refreshData, which builds a GetTrailLogCommentTask for mCurrentPage. Results for loading,
 * posting and deleting all return through the shared feedback callback, which tells them apart by
 * key. Fetched pages go through updateView into the comments list behind the adapter, while
 * mCurrentPage and loadMore track paging and mIsReply/mReplyTo hold the reply target between a tap
 * and the next submit. Launch data comes from intent extras; an activity opened from a
 * notification marks that message read and, on finish, returns to the dashboard.
 */
package com.briralix.op.hiker.ui.travelog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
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
import com.briralix.op.hiker.model.Comment;
import com.briralix.op.hiker.model.Photo;
import com.briralix.op.hiker.net.http.NetResult;
import com.briralix.op.hiker.task.AsyncTaskExecutor;
import com.briralix.op.hiker.task.DeleteComentTask;
import com.briralix.op.hiker.task.GetTrailLogCommentTask;
import com.briralix.op.hiker.task.TrailLogCommentTask;
import com.briralix.op.hiker.ui.BaseActivity;
import com.briralix.op.hiker.ui.DashboardActivity;
import com.briralix.op.hiker.ui.adapter.TrailLogCommnetAdapter;
import com.briralix.op.hiker.ui.widget.TipDialog;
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

public class TrailLogComentActivity2 extends BaseActivity {

    /**
     * Boxed trail ID read from TRAIL_ID; it is -1 when the extra is absent, and refreshData then
     * builds the task without it.
     */
    private Long                         trailId;
    /**
     * Intent extra keys read in onCreate; callers must use these names for the IDs, title and
     * message flag to arrive.
     */
    public static final String           TRAILLOGID               = "TRAILLOGID";
    public static final String           TRAIL_ID                 = "TRAIL_ID";
    public static final String           TRAILNAME                = "TRAILNAME";
    public static final String           FROMMESSAGE              = "FROMMESSAGE";
    private String                       trailName;
    private List<Comment>                comments                 = new ArrayList<Comment>();
    /**
     * 1-based page to request next; reset to 1 to reload from the start, advanced by updateView
     * after each full page.
     */
    private int                          mCurrentPage             = 1;
    /**
     * Photo list taken from the "PHOTOLIST" extra and handed to the adapter.
     */
    private ArrayList<Photo>             mPhotos;
    private String                       flag;
    private long                         trailLogId;
    /**
     * Whether pull-up may fetch another page; refreshData sets it true and updateView clears it
     * after a short page.
     */
    private boolean                      loadMore                 = true;
    private EditText                     commentEdiText;
    private PullToRefreshListView        trailLogCommentListView;
    private TrailLogCommnetAdapter       mAdapter;
    private GetTrailLogCommentTask       task;
    private ImageButton                  commitBtn;
    private TextView                     tv;
    
    public static final String IS_FROM_NOTIFY                = "com.briralix.hiker.trail.log.comment.is.from.notify";
    private boolean                      isFromNotify             = false;
    public static final String NOTIFYID                      = "com.briralix.hiker.trail.log.comment.notify.id";
    
    /**
     * Comment chosen by tapping a row; only read when mIsReply is true.
     */
    private Comment                      mReplyTo;
    private boolean                      mIsReply                 = false;
    private ListView                     listView;
    /**
     * Lets onResume send the view analytics event only once per activity instance.
     */
    private boolean                      mIsFristIn               = true;

    private View.OnClickListener mClick                 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.log_coment_commit_btn:
            	// Users in the TRAVLER role are sent to the login screen instead of posting.
            	if(HiKingApp.getRole() == HiKingApp.Role.TRAVLER) {
            		showLoginActivity();
            		return;
            	}
                // Blank input does nothing: no task, no progress dialog.
                if(!StrUtil.isEmpty(commentEdiText.getText().toString())){
                    UMengUtil.sendLogCommentEvent(TrailLogComentActivity2.this, trailName,false, null);
                    // Stays 0 for a plain comment; for a reply it becomes the target comment's ID
                    // and is passed to the task with the comment.
                    long id = 0;
                    String content = commentEdiText.getText().toString();
                    if (mIsReply) {
                        id = mReplyTo.getId();
                        // A reply's text is prefixed with a fixed label and the target author's
                        // nickname, so the stored content names who is being answered.
                        content = "回复" + mReplyTo.getCreatedBy().getNickname() + ": " + content;
                    }
                   
                    Comment comment = new Comment();
                    
                    comment.setTrailId(trailId);
                    comment.setResourceType(3);
                    // Both the travelogue ID and the resource ID are set to trailLogId.
                    comment.setTravelogId(trailLogId);
                    comment.setContent(content);
                    comment.setResourceId(trailLogId);

                    // The post result comes back through feedback under a key other than the two
                    // checked there, so the final else branch handles it.
                    TrailLogCommentTask task = new TrailLogCommentTask(feedback, comment, id);
                    task.execute();
                    // The dialog is dismissed at the start of onFeedback when the task reports
                    // back.
                    startProgressDialog("", true);

                    ListView listView = trailLogCommentListView.getRefreshableView();
                    // Jumps the list to its first row after the header so the refreshed list is
                    // seen from the top.
                    listView.setSelectionAfterHeaderView();
                }
                break;
            default:
                break;
            }

        }
    };
    private IFeedback                    feedback                 = new IFeedback() {
                                                                      @Override
                                                                      public boolean onFeedback(String key, boolean status, Object arg) {
                                                                          // Runs for every key, so any task finishing closes
                                                                          // the progress dialog.
                                                                          dismissProgressDialog();
                                                                          if (key.equals("FEED_BACK_GETTRAILLOGCOMMENTTASK")) {
                                                                              @SuppressWarnings("unchecked")
                                                                              NetResult<List<Comment>> result = (NetResult<List<Comment>>) arg;
                                                                              if(result.isSuccess()){
                                                                                  updateView(result.getObject());
                                                                              }else{
                                                                                  // With nothing on screen the user is offered a
                                                                                  // reload; with comments already shown, a toast
                                                                                  // reports the error and the list is kept.
                                                                                  if(comments.isEmpty()){
                                                                                      showReloadDialog();
                                                                                  }
                                                                                  else{
                                                                                      ToastUtil.showShortToast(R.string.toast_network_error);
                                                                                  }
                                                                                  // Needed here because the failure path skips
                                                                                  // updateView, which otherwise ends the pull
                                                                                  // indicator.
                                                                                  trailLogCommentListView.onRefreshComplete();
                                                    
                                                                              }
                                                                          } else if (key.equals("FEED_BACK_DELETE_COMENT")) {
                                                                              dismissProgressDialog();
                                                                              if (status) {
                                                                                  ToastUtil.showShortToast(R.string.toast_delete_comment_success);
                                                                                  // Resetting to page 1 makes updateView clear the
                                                                                  // list, so the deleted comment disappears on reload.
                                                                                  mCurrentPage = 1;
                                                                                  refreshData();
                                                                              } else {
                                                                                  ToastUtil.showShortToast(R.string.toast_delete_comment_fail);
                                                                              }
                                                                          } else {
                                                                              @SuppressWarnings("unchecked")
                                                                              NetResult<Comment> result = (NetResult<Comment>) arg;
                                                                              if(result.isSuccess()){
                                                                                  // After a successful post the reply state is cleared
                                                                                  // and the hint restored, so the next submit is a
                                                                                  // plain comment again; the reload from page 1 then
                                                                                  // shows the new comment.
                                                                                  mCurrentPage = 1;
                                                                                  mIsReply = false;
                                                                                  mReplyTo = null;
                                                                                  commentEdiText.setHint(R.string.common_comment_title);
                                                                                  commentEdiText.setText("");
                                                                                  refreshData();
                                                                              }else{
                                                                                  // Shows the string form of the result object.
                                                                                  ToastUtil.showShortToast(arg.toString());
                                                                              }
                                                                          }
                                                                          return false;
                                                                      }      
                                                                  };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trial_log_coment);
        // Defaults to -1 when the caller passes no travelogue ID.
        trailLogId = getIntent().getLongExtra(TRAILLOGID, -1L);
        trailId = getIntent().getLongExtra(TRAIL_ID, -1L);
        trailName = getIntent().getStringExtra(TRAILNAME);
        mPhotos = getIntent().getParcelableArrayListExtra("PHOTOLIST");
        flag = getIntent().getStringExtra(FROMMESSAGE);
        isFromNotify = getIntent().getBooleanExtra(IS_FROM_NOTIFY, false);
        if (isFromNotify) {
            // Falls back to 0 when the notification ID extra is missing.
            long id = getIntent().getLongExtra(NOTIFYID, 0);
            MessageDaoImpl.getInstance().updateReadStatusById(id);
        }
        initView();

    }

    @Override
    protected void setActivityStyle() {
        // Chooses the white action bar theme through the base class's mDefaultStyle field.
        mDefaultStyle = R.style.Theme_Hiking_Actionbar_White;
    };
    
    @Override
    protected void initView() {
        super.initView();
        getSupportActionBar().setTitle(trailName);
        // Without a trail name the title falls back to a generic string resource.
        if (StrUtils.isEmpty(trailName)) {
            getSupportActionBar().setTitle(R.string.travelog_comment_title);
        }

        // comment edit text
        commentEdiText = (EditText) findViewById(R.id.log_comment_edit);
        commitBtn = (ImageButton) findViewById(R.id.log_coment_commit_btn);
        commitBtn.setOnClickListener(mClick);

        trailLogCommentListView = (PullToRefreshListView) findViewById(R.id.trail_log_comment_listview);
        trailLogCommentListView.setShowIndicator(false);
        listView = trailLogCommentListView.getRefreshableView();
        listView.setDividerHeight(0);
        // First load uses mCurrentPage = 1; the progress dialog covers it until feedback fires.
        refreshData();
        startProgressDialog("", true);

        trailLogCommentListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down always restarts from page 1, which replaces the list.
                mCurrentPage = 1;
                refreshData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Once a short page has arrived, pull-up only ends the indicator without a
                // request.
                if (loadMore) {
                    refreshData();
                } else {
                    trailLogCommentListView.onRefreshComplete();
                }
            }
        });
        
        // Empty-view placeholder showing a loading label until showErrorMsg swaps in the
        // no-comments text.
        tv = new TextView(this);
        tv.setTextColor(getResources().getColor(R.color.text_tab));
        tv.setGravity(Gravity.CENTER);
        tv.setText("数据加载中");
        tv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ViewUtil.hideKeyBoard(TrailLogComentActivity2.this);
                // Returning false hides the keyboard without consuming the touch, so scrolling and
                // clicks still work.
                return false;
            }
        });
        trailLogCommentListView.setEmptyView(tv);

        // updateView changes comments and then calls notifyDataSetChanged on this adapter.
        mAdapter = new TrailLogCommnetAdapter(this, comments, mPhotos);
        listView.setAdapter(mAdapter);
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ViewUtil.hideKeyBoard(TrailLogComentActivity2.this);
                return false;
            }
        });
        
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (comments != null) {
                    // Row positions include header views, so the header count is subtracted to
                    // index comments; with one header, position 3 maps to index 2.
                    int headerViewsCount = listView.getHeaderViewsCount();
                    if (position >= headerViewsCount) {
                        mReplyTo = comments.get(position - headerViewsCount);
                        commentEdiText.setHint("回复:" + mReplyTo.getCreatedBy().getNickname());
                        commentEdiText.requestFocus();
                        InputMethodManager inputMth = (InputMethodManager) commentEdiText.getContext()
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                        // Toggles the soft keyboard so the user can type the reply straight away.
                        inputMth.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
                        // Makes the next submit a reply to mReplyTo.
                        mIsReply = true;                     
                    }
                }
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            	// Returning false leaves the long press unconsumed, so no delete prompt appears
            	// for this role.
            	if(HiKingApp.getRole() == HiKingApp.Role.TRAVLER) {
            		return false;
            	}
            	if (comments != null) {
                    int headerViewsCount = listView.getHeaderViewsCount();
                    if (position >= headerViewsCount) {
                        final Comment comment = comments.get(position - headerViewsCount);
                        // Only comments whose creator ID equals the current profile ID get the
                        // delete prompt.
                        if (HiKingApp.getProfileID().equals(comment.getCreatedBy().getId())) {
                            TipDialog tipDialog = new TipDialog("提醒", "确定删除评论?", TrailLogComentActivity2.this);
                            tipDialog.setPositiveListener(new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    startProgressDialog("", true, true);
                                    DeleteComentTask task = new DeleteComentTask(comment.getId(),
                                            feedback);
                                    // Runs on the concurrent executor with no parameters; the
                                    // outcome arrives in feedback under the delete key.
                                    AsyncTaskExecutor.executeConcurrently(task, new String[0]);
                                }
                            });
                            tipDialog.show();
                            // Consuming the long press keeps a normal item click from also firing
                            // and starting a reply.
                            return true;
                        }
                    }
                }
                return false;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        
        // The view event is sent once, on the first resume, and only when a trail name is known.
        if(mIsFristIn){
            if(!StrUtils.isEmpty(trailName)){
                UMengUtil.sendTravelogCommentViewEvent(this, trailName,false);
            }
            mIsFristIn = false;
        }
    }

    @Override
    protected void refreshData() {
        // Each fetch re-enables paging; a short page in updateView switches it off again.
        loadMore = true;
        // -1 is the default from onCreate, meaning no trail ID was supplied, so the shorter
        // constructor is used.
        if (-1L == trailId) {
            task = new GetTrailLogCommentTask(feedback, mCurrentPage, trailLogId);
        } else {
            task = new GetTrailLogCommentTask(feedback, mCurrentPage, trailLogId, trailId);
        }
        task.execute();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        // The action bar home button closes the screen; every item reports as handled.
        case android.R.id.home:
            finish();
            break;

        default:
            break;
        }
        return true;
    }

    /**
     * update view
     * 
     */
    private void updateView(List<Comment> list) {
        // Page 1 replaces the list instead of adding to it.
        if (mCurrentPage == 1) {
            comments.clear();
        }
        if (list != null && list.size() > 0) {
            // Each new page is inserted at the front; if page 1 had 20 comments and page 2 returns
            // 5, the list holds 25 with those 5 first.
            comments.addAll(0, list);
            // a full page means more comments may follow
            if (list.size() == 20) {
                ++mCurrentPage;
            } else {
                loadMore = false;
            }
        } else {
            // A null or empty page leaves mCurrentPage and loadMore unchanged and only switches
            // the empty view to the no-comments text.
            showErrorMsg();
        }
        mAdapter.notifyDataSetChanged();
        // Stops the pull-to-refresh indicator after both pull-down and pull-up loads.
        trailLogCommentListView.onRefreshComplete();
    }

    /**
     * show some error tip
     */
    private void showErrorMsg() {
        // Changes the same placeholder created in initView and sets it again as the empty view.
        tv.setText(R.string.empty_comment);
        trailLogCommentListView.setEmptyView(tv);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // With normal transcript mode the list scrolls to the newest row on data changes only when
        // the last row is already visible.
        listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
    }

    @Override
    public void finish() {
        super.finish();
        // When opened from a notification, closing brings the dashboard forward, with CLEAR_TOP
        // removing activities stacked above an existing dashboard instance.
        if (isFromNotify) {
            Intent intent = new Intent(this, DashboardActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }
}
