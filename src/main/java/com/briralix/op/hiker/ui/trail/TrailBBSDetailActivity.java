/*
 * Shows one discussion-board post in a header above a pull-to-refresh list of its comments, and
 * lets the user comment, reply, like, report or delete. initData starts a comment-list task and,
 * when asked, a post-detail task; both report back through the single feedback callback, which
 * branches on a string key. Cached results may arrive first under the _LOCAL keys. The network
 * results are coordinated through mCommentIsReady and mDetailIsReady, so the header and the
 * comment list are revealed together, whichever reply comes back last. Every list change goes
 * through mList, which the adapter wraps, followed by refreshListView.
 */
package com.briralix.op.hiker.ui.trail;

import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.briralix.op.hiker.HiKingApp;
import com.briralix.op.hiker.HiKingApp.Role;
import com.briralix.op.hiker.R;
import com.briralix.op.hiker.database.BBSCatDaoImpl;
import com.briralix.op.hiker.database.BBSCommentDaoImpl;
import com.briralix.op.hiker.database.BBSDaoImpl;
import com.briralix.op.hiker.database.BBSDetailDaoImpl;
import com.briralix.op.hiker.database.BBSPhotoDaoImpl;
import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.http.collector.CommentListCollector;
import com.briralix.op.hiker.model.BBSDetail;
import com.briralix.op.hiker.model.BBSDetailCat;
import com.briralix.op.hiker.model.BBSDetailComment;
import com.briralix.op.hiker.model.BBSDetailPhoto;
import com.briralix.op.hiker.net.http.NetResult;
import com.briralix.op.hiker.task.AsyncTaskExecutor;
import com.briralix.op.hiker.task.BBSCommentTask;
import com.briralix.op.hiker.task.DeleteTrailBBSCommentTask;
import com.briralix.op.hiker.task.DeleteTrailBBSTask;
import com.briralix.op.hiker.task.GetBBSCommentListTask;
import com.briralix.op.hiker.task.GetBBSDetailTask;
import com.briralix.op.hiker.task.ReportTrailBBSTask;
import com.briralix.op.hiker.task.TrailBBSGoodTask;
import com.briralix.op.hiker.ui.BaseActivity;
import com.briralix.op.hiker.ui.profile.ProfileRoundImageView;
import com.briralix.op.hiker.ui.profile.ProfileTextView;
import com.briralix.op.hiker.ui.trail.adapter.TrailBBSCommentAdapter;
import com.briralix.op.hiker.ui.widget.TipDialog;
import com.briralix.op.hiker.util.DateUtil;
import com.briralix.op.hiker.util.ImageLoaderUtil;
import com.briralix.op.hiker.util.StrUtils;
import com.briralix.op.hiker.util.ToastUtil;
import com.briralix.op.hiker.util.UMengUtil;
import com.briralix.op.hiker.util.ViewUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tuisongbao.android.util.StrUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TrailBBSDetailActivity extends BaseActivity {
    /**
     * Intent extra key for the post id; onCreate falls back to 0 when the extra is absent.
     */
    public static final String BBSID = "com.briralix.op.hiker.ui.trail.TrailBBSDetailActivity.bbsId";
    /**
     * Intent extra key; when true, the first comment-list display scrolls so the comments sit at
     * the top instead of the post.
     */
    public static final String FROM_COMMENT = "com.briralix.op.hiker.ui.trail.TrailBBSDetailActivity.fromComment";

    private TrailBBSCommentAdapter mAdapter;
    private GetBBSCommentListTask mGetBBSCommentListTask;
    private GetBBSDetailTask mGetBBSDetailTask;
    private ListView mListViewInner;
    private PullToRefreshListView mPullToRefreshListView;
    private LinearLayout mCommentLayout;
    private EditText mEditText;
    private ImageButton mImageButton;
    private long mBBSId;
    /**
     * Backing list of the adapter once refreshListView creates it, so it is only cleared and
     * refilled in place afterwards; replacing the object would leave the adapter showing the old
     * list.
     */
    private List<BBSDetailComment> mList = new ArrayList<BBSDetailComment>();
    private List<BBSDetailComment> mListLocal = new ArrayList<BBSDetailComment>();
    /**
     * Page number sent with the next comment request. Pull-down resets it to 1, and updateListView
     * advances it when more comments remain on the server.
     */
    private int mCurrentPage = 1;
    private BBSCommentTask mSendBBSComment;
    /**
     * Comment chosen by tapping a list row; doCommit reads it only while mIsReply is true, and the
     * comment button clears both.
     */
    private BBSDetailComment mReplyTo;
    private boolean mIsReply = false;
    /**
     * Total shown in the two count labels; updateListView sets it, while a successful send or
     * delete adjusts it by one.
     */
    private int mCommentCount = -1;
    
    private View mHeadView;
    private ProfileRoundImageView mProfileRoundImageViewHead;
    private ProfileTextView mProfileTextViewHead;
    private TextView mTextViewBreadCrumbs;
    private TextView mTextViewHeaderDate;
    private TextView mTextViewContentTitle;
    private TextView mTextViewContentContent;
    private LinearLayout mLinearLayoutPicLayout;
    private ImageView mImageViewFirstPic;
    private ImageView mImageViewSecondtPic;
    private ImageView mImageViewThirdPic;
    private FrameLayout mLayoutBottomGood;
    private TextView mTextViewBottomGood;
    private FrameLayout mLayoutBottomComment;
    private TextView mTextViewBottomComment;
    private FrameLayout mLayoutBottomReport;
    private FrameLayout mLayoutBottomDelete;
    private TextView mTextViewCommentCount;
    
    /**
     * Cleared after the first list display, so the scroll-to-comments jump happens once.
     */
    private boolean mFromComment;
    private TrailBBSGoodTask mTrailBBSGoodTask;
    /**
     * Handshake between the two network results: whichever arrives first only sets its flag (and
     * the comment result is stored in mNetComment), and the later one shows header and list
     * together.
     */
    private boolean mCommentIsReady = false;
    private boolean mDetailIsReady = false;
    private TextView mEmptyTextView;
    /**
     * Stays true until a cached or network post with content has filled the header; a network
     * failure then shows the reload dialog instead of just a toast.
     */
    private boolean mLocalDataIsNull = true;
    private RelativeLayout mRelativeLayoutCommentCount;
    private NetResult<List<BBSDetailComment>> mNetComment = null; //stored CommentListNetResult for use after BBSDetailNetResult returned
    private ReportTrailBBSTask mReportTrailBBSTask;
    private DeleteTrailBBSTask mDeleteTrailBBSTask;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trail_bbs_detail);
        // Read before initView, because initView already starts the loading tasks that use mBBSId.
        mBBSId = getIntent().getLongExtra(BBSID, 0);
        mFromComment = getIntent().getBooleanExtra(FROM_COMMENT, false);

        getSupportActionBar().setTitle(getResources().getString(R.string.bbs_detail_title));
        initView();
        // Dismissed by the feedback branch that finally shows the data, or that shows the reload
        // dialog or the not-found text.
        startProgressDialog("", true);
    }

    @Override
    public void initView() {
        super.initView();
        mCommentLayout = (LinearLayout)findViewById(R.id.trail_bbs_comment_input_layout);
        mPullToRefreshListView = (PullToRefreshListView)findViewById(R.id.trail_bbs_comment_listview);
        mEditText = (EditText)findViewById(R.id.common_comment_edit);
        // Enter submits only on ACTION_UP, so one key press sends once; the matching ACTION_DOWN
        // is returned as not consumed.
        mEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean result = false; // whether the key event is consumed

                switch (keyCode) {
                case KeyEvent.KEYCODE_ENTER:
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        doCommit();
                        ViewUtil.hideKeyBoard(TrailBBSDetailActivity.this);
                        result = true;
                    }
                    break;
                default:
                    break;
                }

                return result;
            }
        });

        // Send action from the soft keyboard submits; true is returned for every action id, so all
        // editor actions are consumed here.
        mEditText.setOnEditorActionListener(new OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (actionId) {
                case EditorInfo.IME_ACTION_SEND:
                    doCommit();
                    ViewUtil.hideKeyBoard(TrailBBSDetailActivity.this);
                    break;
                }
                return true;
            }
        });
		
        mImageButton = (ImageButton)findViewById(R.id.common_coment_commit_btn);
        mImageButton.setOnClickListener(mClick);
        View header = LayoutInflater.from(this).inflate(R.layout.trail_bbs_detail_head, null);
        header.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Hide keyboard
                ViewUtil.hideKeyBoard(TrailBBSDetailActivity.this);
                return false;
            }
        });
        mList = new ArrayList<BBSDetailComment>();
        mPullToRefreshListView.setShowIndicator(false);
        // Only pull-down at first; updateListView switches to both directions once the server
        // total shows more pages.
        mPullToRefreshListView.setMode(Mode.PULL_FROM_START);
        mPullToRefreshListView.setAdapter(mAdapter);
        FrameLayout footer = (FrameLayout) LayoutInflater.from(this).inflate(R.layout.list_footer_image_view, null);
        footer.setBackgroundColor(getResources().getColor(R.color.accounting_bg));
        mPullToRefreshListView.getRefreshableView().addFooterView(footer);
        mListViewInner = mPullToRefreshListView.getRefreshableView();
        // initListView runs before initData, so the header views that the feedback callback writes
        // into already exist when results arrive.
        initListView();
        initData(true, true);
    }

    private OnClickListener mClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.common_coment_commit_btn: {
                    doCommit();
                    break;
                }
                default:
                    break;
            }
        }

    };

    /**
     * Wires the pull-to-refresh callbacks, the row tap (reply) and long press (delete own
     * comment), and builds the post header added above the comments.
     */
    private void initListView() {
        mPullToRefreshListView
                .setOnRefreshListener(new OnRefreshListener2<ListView>() {
                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // Pull-down restarts from page 1 and also reloads the post header, but
                        // skips the cache.
                        mCurrentPage = 1;
                        initData(false, true);
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // Pull-up fetches only the page in mCurrentPage, without reloading the
                        // header.
                        initData(false, false);
                    }
                });
        mEmptyTextView = (TextView)findViewById(R.id.trail_detail_comment_textview_not_fount);
        mEmptyTextView.setVisibility(View.GONE);
        mListViewInner.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Hide keyboard
                        ViewUtil.hideKeyBoard(TrailBBSDetailActivity.this);
                        return false;
                    }
                });
        mListViewInner.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // arg2 is a value from the list adapter. As it containts a header view, the value is offset start from header view count.
                if (mList != null) {
                    // Header rows come first in the list, so with 2 header views a tap at position
                    // 2 maps to mList index 0 and position 1 is ignored.
                    int headerCount = mListViewInner.getHeaderViewsCount();
                    if (arg2 >= headerCount) {
                        int index = arg2 - headerCount;
                        if (index < mList.size() && index >= 0) {
                            BBSDetailComment comment = mList.get(index);
                            mReplyTo = comment;
                            // The hint is a fixed prefix plus the comment author's nickname;
                            // doCommit builds the same prefix into the text it sends.
                            mEditText.setHint("\u56de\u590d" + comment.getCreatedBy().getNickname() + ":");
                            mEditText.requestFocus();
                            InputMethodManager inputManager = (InputMethodManager) mEditText.getContext().getSystemService(Service.INPUT_METHOD_SERVICE);
                            // Toggling after requestFocus brings up the soft keyboard for the
                            // reply.
                            inputManager.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
                            mIsReply = true;
                        }
                    }
                }
            }
        });
        
        mListViewInner.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // Visitors in the traveler role get no long-press action; returning false lets the
                // tap handling proceed normally.
                if (HiKingApp.getRole() == HiKingApp.Role.TRAVLER) {
                    return false;
                }
                
                if (mList != null) {
                    int headerCount = mListViewInner.getHeaderViewsCount();
                    if (position >= headerCount && position - headerCount < mList.size()) {
                        final BBSDetailComment comment = mList.get(position - headerCount);
                        // Only the comment's own author is offered deletion; for others the method
                        // falls through to return false.
                        if (HiKingApp.getProfileID().equals(comment.getCreatedBy().getId())) {
                            TipDialog tipDialog = new TipDialog("提醒", "确定删除评论?", TrailBBSDetailActivity.this);
                            tipDialog.setPositiveListener(new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    startProgressDialog("", true, true);
                                    DeleteTrailBBSCommentTask task = new DeleteTrailBBSCommentTask(new IFeedback() {

                                        @Override
                                        public boolean onFeedback(String key, boolean isSuccess, Object result) {
                                            dismissProgressDialog();
                                            if (isSuccess) {
                                                // On success both count labels drop by one and the
                                                // comment is removed from mList in place, so the
                                                // adapter sees the change after refreshListView.
                                                mCommentCount--;
                                                mTextViewCommentCount.setText(mCommentCount+"条");
                                                mTextViewBottomComment.setText(String.valueOf(mCommentCount) + "  ");
                                                ToastUtil.showShortToast(R.string.toast_delete_comment_success);
                                                mList.remove(comment);
                                                refreshListView();
                                            } else {
                                                ToastUtil.showShortToast(R.string.toast_delete_comment_fail);
                                            }
                                            return false;
                                        }
                                    }, mBBSId, comment.getId());
                                    task.execute(new String[0]);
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
        // This header holds the post itself; it is added to the list but stays hidden until a
        // feedback branch has both post and comments to show.
        mHeadView = LayoutInflater.from(this).inflate(R.layout.trail_bbs_detail_head, null);
        mHeadView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Hide keyboard
                ViewUtil.hideKeyBoard(TrailBBSDetailActivity.this);
                return false;
            }
        });
        mProfileRoundImageViewHead = (ProfileRoundImageView) mHeadView.findViewById(R.id.trail_bbs_detail_head_head_profile_img);
        mProfileTextViewHead = (ProfileTextView) mHeadView.findViewById(R.id.trail_bbs_detail_head_head_profile_name);
        mTextViewBreadCrumbs = (TextView) mHeadView.findViewById(R.id.trail_bbs_detail_head_breadcrumbs);
        mTextViewHeaderDate = (TextView) mHeadView.findViewById(R.id.trail_bbs_detail_head_head_date);
        mTextViewContentTitle = (TextView) mHeadView.findViewById(R.id.trail_bbs_detail_head_content_title);
        mTextViewContentContent = (TextView) mHeadView.findViewById(R.id.trail_bbs_detail_head_content);
        mLinearLayoutPicLayout = (LinearLayout) mHeadView.findViewById(R.id.trail_bbs_detail_head_imageview_layout);
        mImageViewFirstPic = (ImageView) mHeadView.findViewById(R.id.trail_bbs_detail_head_first_imageview);
        mImageViewSecondtPic = (ImageView) mHeadView.findViewById(R.id.trail_bbs_detail_head_second_imageview);
        mImageViewThirdPic = (ImageView) mHeadView.findViewById(R.id.trail_bbs_detail_head_third_imageview);

        // Horizontal space left around the picture row. If margin_20px and margin_14px resolve to
        // 20 and 14 pixels, offPx is 54; on a 1080-pixel screen each picture gets (1080 - 108) / 3
        // = 324 pixels, which at density 3 becomes 108 before ViewUtil.getPixels converts it.
        float offPx = getResources().getDimension(R.dimen.margin_20px) * 2 + getResources().getDimension(R.dimen.margin_14px);
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        float photoWidth = (screenWidth - offPx * 2) / 3;
        photoWidth /= getResources().getDisplayMetrics().density;
        int w = ViewUtil.getPixels(photoWidth, TrailBBSDetailActivity.this);
        // One square LayoutParams instance is shared by all three picture views, so they share the
        // same size.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(w, w);
        mImageViewFirstPic.setLayoutParams(lp);
        mImageViewSecondtPic.setLayoutParams(lp);
        mImageViewThirdPic.setLayoutParams(lp);
        
        mLayoutBottomGood = (FrameLayout) mHeadView.findViewById(R.id.trail_bbs_detail_head_bottom_layout_good);
        mTextViewBottomGood = (TextView) mHeadView.findViewById(R.id.trail_bbs_detail_head_bottom_textview_good);
        mLayoutBottomComment = (FrameLayout) mHeadView.findViewById(R.id.trail_bbs_detail_head_bottom_layout_comment);
        mTextViewBottomComment = (TextView) mHeadView.findViewById(R.id.trail_bbs_detail_head_bottom_textview_comment);
        mLayoutBottomReport = (FrameLayout) mHeadView.findViewById(R.id.trail_bbs_detail_head_bottom_selector_report);
        mLayoutBottomDelete = (FrameLayout) mHeadView.findViewById(R.id.trail_bbs_detail_head_bottom_selector_delete);
        mTextViewCommentCount = (TextView) mHeadView.findViewById(R.id.trail_bbs_detail_header_post_textview_comment_count);
        mRelativeLayoutCommentCount = (RelativeLayout)mHeadView.findViewById(R.id.trail_bbs_detail_head_info_relative_layout_bottom);
        mListViewInner.addHeaderView(mHeadView);
        // Hidden here; made visible only by the feedback branches that display data.
        mHeadView.setVisibility(View.GONE);
        mListViewInner.setDividerHeight(0);
    }

    /**
     * Single callback for every task started from this screen. Each branch matches one task's key
     * and casts result to that task's payload type, so a key and its cast must stay paired.
     */
    private IFeedback feedback = new IFeedback() {
        public boolean onFeedback(String key, boolean isSuccess, Object result) {

            // Network comment page result.
            if (key.equals("com.briralix.op.hiker.task.GetBBSCommentListTask.FEED_BACK_GETBBSLISTTASK")) {
                NetResult<List<BBSDetailComment>> netResult = (NetResult<List<BBSDetailComment>>)result;
                // Not-found counts as an answered request: it shows the empty-comments text and
                // then takes the same show-or-store path as a success.
                if (netResult.isSuccess() || netResult.isNotFound()) {
                    if (netResult.isNotFound()) {
                        mEmptyTextView.setVisibility(View.VISIBLE);
                    }
                    // The post already arrived, so this reply is the last one and shows the list
                    // now; otherwise the result waits in mNetComment for the post branch.
                    if (mDetailIsReady) {
                        dismissProgressDialog();
                        mHeadView.setVisibility(View.VISIBLE);
                        updateListView(netResult);
                    } else {
                        mNetComment = netResult;
                        mCommentIsReady = true;
                    }
                } else {
                    // Failure after the post is ready: the reload dialog appears only when nothing
                    // was shown from cache; otherwise a toast appears and the cached comments in
                    // mList are displayed.
                    if (mDetailIsReady) {
                        dismissProgressDialog();
                        if (mLocalDataIsNull) {
                            showReloadDialog();
                        } else {
                            ToastUtil.showShortToast(R.string.toast_network_error);
                            updateListView();
                        }
                    } else {
                        // Failure before the post arrived only marks comments as done, so the post
                        // branch later shows mList (or a stored earlier result) on its own.
                        mCommentIsReady = true;
                    }
                }
            } else if (key.equals("com.briralix.op.hiker.task.GetBBSCommentListTask.FEED_BACK_GETBBSLISTTASK_LOCAL")) {
                // Cached comments fill mList in place without a redraw; they appear later, through
                // updateListView, once the network answers.
                List<BBSDetailComment> comments = (List<BBSDetailComment>)result;
                if (comments.size() > 0) {
                    mList.clear();
                    mList.addAll(comments);
                } else {
                    mList.clear();
                }
                
            } else if (key.equals("com.briralix.op.hiker.task.GetBBSDetailListTask.FEED_BACK_GETBBSDETAIL")) {
                NetResult<BBSDetail> netResult = (NetResult<BBSDetail>) result;
                // Post success always refreshes the header and marks data as present.
                if (netResult.isSuccess()) {
                    updateHeaderView(netResult);
                    mLocalDataIsNull = false;
                    // Comments arrived first (and this is not a repeat load), so the header and
                    // list are shown together here. On a later pull-down mDetailIsReady is already
                    // true, so the comment branch does the display instead.
                    if (mCommentIsReady && !mDetailIsReady) {
                        dismissProgressDialog();
                        mHeadView.setVisibility(View.VISIBLE);
                        if (mNetComment != null) {
                            updateListView(mNetComment);
                        } else {
                            updateListView();
                        }
                        mLocalDataIsNull = false;
                        mDetailIsReady = true;
                    } else {
                        mDetailIsReady = true;
                    }
                } else if (netResult.isNotFound()) {
                    mEmptyTextView.setVisibility(View.VISIBLE);
                    dismissProgressDialog();
                    mPullToRefreshListView.onRefreshComplete();
                } else {
                    // Post failure after comments are done: reload dialog when no data was ever
                    // shown, otherwise a toast and the cached list. If comments are still pending,
                    // mDetailIsReady is set so their branch finishes the display.
                    if (mCommentIsReady) {
                        dismissProgressDialog();
                        if (mLocalDataIsNull) {
                            showReloadDialog();
                        } else {
                            ToastUtil.showShortToast(R.string.toast_network_error);
                            updateListView();
                        }
                    } else {
                        mDetailIsReady = true;
                    }
                }
            } else if (key.equals("com.briralix.op.hiker.task.GetBBSDetailListTask.FEED_BACK_GETBBSDETAIL_LOCAL")) {
                BBSDetail bbs = (BBSDetail) result;
                // A cached post with empty content is ignored, leaving mLocalDataIsNull true.
                if (!StrUtils.isEmpty(bbs.getContent())) {
                    updateHeaderView(bbs);
                    mLocalDataIsNull = false;
                }
            } else if("com.briralix.op.hiker.task.TrailBBSGoodTask.feedbackgood".equals(key)){
                NetResult<String> netResult = (NetResult<String>) result;
                // Like and unlike only report failure; the count and icon already changed by the
                // click handler stay as they are.
                if(!netResult.isSuccess()){
                    ToastUtil.showShortToast(R.string.common_net_unvaluable);
                }
            } else if("com.briralix.op.hiker.task.TrailBBSGoodTask.feedbackcancel".equals(key)){
                NetResult<String> netResult = (NetResult<String>) result;
                if(!netResult.isSuccess()){
                    ToastUtil.showShortToast(R.string.common_net_unvaluable);
                }
            } else if("com.briralix.op.hiker.task.ReportTrailBBSTask.feedback".equals(key)) {
                NetResult<String> netResult = (NetResult<String>) result;
                if(netResult.isSuccess()) {
                    ToastUtil.showShortToast(R.string.bbs_list_report_success);
                } else {
                    ToastUtil.showShortToast(R.string.bbs_list_report_fail);
                }
            } else if("com.briralix.op.hiker.DeleteTrailBBSTask.feedback".equals(key)) {
                NetResult<String> netResult = (NetResult<String>) result;
                if(netResult.isSuccess()) {
                    // After the server deletes the post, its cached rows are removed from all five
                    // local tables by post id before the screen closes.
                    BBSDetailDaoImpl.getInstance().removeByBBSId(mBBSId);
                    BBSCommentDaoImpl.getInstance().removeCommentsByBBSId(mBBSId);
                    BBSPhotoDaoImpl.getInstance().removePhotoByBBSId(mBBSId);
                    BBSCatDaoImpl.getInstance().deleteByBBSId(mBBSId);
                    BBSDaoImpl.getInstance().removeByBBSId(mBBSId);
                    finish();
                } else {
                    ToastUtil.showShortToast(R.string.bbs_list_delete_fail);
                }
            }
            return false;
        }

    };

    private void initData(boolean needLocal, boolean needRefreshHead) {
        // Page size is fixed at 20. needLocal makes the tasks also deliver cached data under the
        // _LOCAL keys.
        mGetBBSCommentListTask = new GetBBSCommentListTask(feedback, mBBSId, mCurrentPage, 20, needLocal);
        AsyncTaskExecutor.executeConcurrently(mGetBBSCommentListTask, new String[0]);
        // Both tasks run concurrently, so their replies can come back in either order; the ready
        // flags in feedback handle both orders.
        if (needRefreshHead) {
            mGetBBSDetailTask = new GetBBSDetailTask(feedback, mBBSId, needLocal);
            AsyncTaskExecutor.executeConcurrently(mGetBBSDetailTask, new String[0]);
        }
    }

    private void doCommit() {
        // Travelers are sent to login instead of posting. Text that is empty after trimming is
        // ignored, but the untrimmed text is what gets sent.
        if (HiKingApp.getRole() == Role.TRAVLER) {
            showLoginActivity();
        } else if (!StrUtil.isEmpty(mEditText.getText().toString().trim())) {
            // parentId 0 marks a top-level comment; a reply carries the id of the comment tapped.
            long parentId = 0;
            String content = mEditText.getText().toString();
            // mIsReply stays set after a send, so later sends keep replying to the same comment
            // until the comment button clears it.
            if (mIsReply) {
                parentId = mReplyTo.getId();
                content = "\u56de\u590d" + mReplyTo.getCreatedBy().getNickname() + ": " + content;
            }
            mSendBBSComment = new BBSCommentTask(new IFeedback() {
                @Override
                public boolean onFeedback(String key, boolean isSuccess, Object result) {
                    dismissProgressDialog();
                    NetResult<BBSDetailComment> netResult = (NetResult<BBSDetailComment>)result;
                    if (netResult.isSuccess()) {
                        mCommentCount ++;
                        mTextViewCommentCount.setText(mCommentCount+"条");
                        mTextViewBottomComment.setText(String.valueOf(mCommentCount) + "  ");
                        mEditText.setText("");
                        BBSDetailComment comment = netResult.getObject();
                        if (comment != null) {
                            // The new comment goes to index 0, the top of the list.
                            mList.add(0, comment);
                            refreshListView();
                        }

                    } else {
                        // The failure toast shows the result object's string form.
                        ToastUtil.showShortToast(result.toString());
                    }
                    return false;
                }

            }, mBBSId, content, parentId);
            AsyncTaskExecutor.executeConcurrently(mSendBBSComment, new String[0]);
            // The dialog opens after the task is queued; the callback closes it whether the send
            // succeeded or failed.
            startProgressDialog("", true);
        }
    }
    
    private void updateHeaderView(NetResult<BBSDetail> netResult) {
        final BBSDetail bbsDetail = netResult.getObject();
        updateHeaderView(bbsDetail);
    }
    
    private void updateHeaderView(final BBSDetail bbsDetail) {

        // The author block is filled only for an author with a positive id.
        if (bbsDetail.getCreatedBy() != null && bbsDetail.getCreatedBy().getId() > 0) {
            mProfileRoundImageViewHead.setCircle();
            mProfileRoundImageViewHead.setProfileId(bbsDetail.getCreatedBy().getId(), "讨论区");
            mProfileTextViewHead.setText(bbsDetail.getCreatedBy().getNickname());
            mProfileTextViewHead.setProfileId(bbsDetail.getCreatedBy().getId(), "讨论区");
            ImageLoaderUtil.displayAvatarImage(bbsDetail.getCreatedBy().getAvatar(), mProfileRoundImageViewHead, false);
        }
        
        if (!StrUtils.isEmpty(bbsDetail.getTrailTitle())) {
            String breadCrumbs;
            // Trail titles longer than 5 characters are cut: an 8-character title keeps its first
            // 5 followed by an ellipsis and the separator.
            if (bbsDetail.getTrailTitle().length() > 5) {
                breadCrumbs = bbsDetail.getTrailTitle().substring(0, 5) + "... \\ ";
            } else {
                breadCrumbs = bbsDetail.getTrailTitle() + " \\ ";
            }
            
            if (bbsDetail.getBbsCats().size() > 0) {
                String clickText;
                String intentTitle;
                long intentBBSCatId;
                // With one category, that category is the link and keeps its own title. With two
                // or more, the first becomes plain breadcrumb text, the second becomes the link
                // with a formatted title, and any further categories are not shown.
                if (bbsDetail.getBbsCats().size() == 1) {
                    clickText = bbsDetail.getBbsCats().get(0).getTitle();
                    intentTitle = clickText;
                    intentBBSCatId = bbsDetail.getBbsCats().get(0).getId();
                } else {
                    breadCrumbs += bbsDetail.getBbsCats().get(0).getTitle() + " \\ ";
                    clickText = bbsDetail.getBbsCats().get(1).getTitle();
                    intentTitle = getResources().getString(R.string.profile_bbs_list_title, clickText);
                    intentBBSCatId = bbsDetail.getBbsCats().get(1).getId();
                }
                
                mTextViewBreadCrumbs.setText(breadCrumbs);
                // The link text is appended as a clickable span; LinkMovementMethod is required so
                // that taps on the span reach onClick.
                SpannableString spannableString = new SpannableString(clickText);
                final String s = intentTitle;
                final long l = intentBBSCatId;
                spannableString.setSpan(new ClickableSpan() {

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        // Keeps the link look without the default underline.
                        ds.setUnderlineText(false);
                    }

                    @Override
                    public void onClick(View widget) {
                        Intent intent = new Intent(TrailBBSDetailActivity.this, TrailBBSListActivity.class);
                        intent.putExtra("com.briralix.op.hiker.ui.trail.TrailBBSListActivity.Title", s);
                        intent.putExtra("com.briralix.op.hiker.ui.trail.TrailBBSListActivity.TrailId", bbsDetail.getTrailId());
                        intent.putExtra("com.briralix.op.hiker.ui.trail.TrailBBSListActivity.BBSCatId", l);
                        startActivity(intent);
                    }
                    
                }, 0, clickText.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                mTextViewBreadCrumbs.append(spannableString);
                mTextViewBreadCrumbs.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }
        
        if(bbsDetail.getCreatedDate() != null) {
            Date date = bbsDetail.getCreatedDate();
            String postDate = DateUtil.Date2TimeAgo(this, date);
            mTextViewHeaderDate.setText(postDate);
        }
        
        if(StrUtils.isEmpty(bbsDetail.getTitle())) {
            mTextViewContentTitle.setVisibility(View.GONE);
        } else {
            mTextViewContentTitle.setVisibility(View.VISIBLE);
            mTextViewContentTitle.setText(bbsDetail.getTitle());
        }
        mTextViewContentContent.setText(bbsDetail.getContent());
        
        // More than three pictures fall through default into case 3, so only the first three are
        // shown.
        if(bbsDetail.getPictures().size() > 0) {
            switch (bbsDetail.getPictures().size()) {
            case 1:
                ImageLoaderUtil.displayImageSmall(bbsDetail.getPictures().get(0).getPicture(), mImageViewFirstPic);
                break;
            case 2:
                ImageLoaderUtil.displayImageSmall(bbsDetail.getPictures().get(0).getPicture(), mImageViewFirstPic);
                ImageLoaderUtil.displayImageSmall(bbsDetail.getPictures().get(1).getPicture(), mImageViewSecondtPic);
                break;
            default:
            case 3:
                ImageLoaderUtil.displayImageSmall(bbsDetail.getPictures().get(0).getPicture(), mImageViewFirstPic);
                ImageLoaderUtil.displayImageSmall(bbsDetail.getPictures().get(1).getPicture(), mImageViewSecondtPic);
                ImageLoaderUtil.displayImageSmall(bbsDetail.getPictures().get(2).getPicture(), mImageViewThirdPic);
                break;
            }
            mImageViewFirstPic.setClickable(true);
            mImageViewSecondtPic.setClickable(true);
            mImageViewThirdPic.setClickable(true);
            mImageViewFirstPic.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    onPictureClicked(bbsDetail.getPictures(), 0);
                }
            });
            mImageViewSecondtPic.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    onPictureClicked(bbsDetail.getPictures(), 1);
                }
            });
            mImageViewThirdPic.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    onPictureClicked(bbsDetail.getPictures(), 2);
                }
            });
            // Unused slots are made invisible rather than gone, so the remaining pictures keep
            // their width and position.
            if (bbsDetail.getPictures().size() == 1) {
                mImageViewSecondtPic.setVisibility(View.INVISIBLE);
                mImageViewThirdPic.setVisibility(View.INVISIBLE);
            } else if (bbsDetail.getPictures().size() == 2) {
                mImageViewThirdPic.setVisibility(View.INVISIBLE);
            }
        } else {
            mLinearLayoutPicLayout.setVisibility(View.GONE);
        }
        
        // A zero count leaves the label blank instead of showing 0.
        if (bbsDetail.getCommentCount() == 0) {
            mTextViewBottomComment.setText("");
        } else {
            mTextViewBottomComment.setText(String.valueOf(bbsDetail.getCommentCount()) + "  ");
        }
        
        updateGoodLayout(bbsDetail);
        mLayoutBottomGood.setClickable(true);
        mLayoutBottomGood.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (HiKingApp.getRole() == Role.TRAVLER) {
                    showLoginActivity();
                } else {
                    // The like state and count are changed locally before the request is sent, so
                    // the button responds at once.
                    bbsDetail.setFavorite(!bbsDetail.isFavorite());
                    if (bbsDetail.isFavorite()) {
                        bbsDetail.setFavCount(bbsDetail.getFavCount()+1);
                        // Analytics label: the trail title followed by each category title, joined
                        // with backslashes.
                        String bbsCats = bbsDetail.getTrailTitle();
                        for (BBSDetailCat bbsCat : bbsDetail.getBbsCats()) {
                            bbsCats += "\\";
                            bbsCats += bbsCat.getTitle();
                        }
                        
                        // Any exception from the analytics call is swallowed, so it cannot stop
                        // the like request below.
                        try {
                            UMengUtil.sendBBSGoodEvent(TrailBBSDetailActivity.this, bbsDetail.getId(), bbsCats, bbsDetail.getTitle());
                        } catch (Exception e) {
                        }
                    } else {
                        bbsDetail.setFavCount(bbsDetail.getFavCount()-1);
                    }
                    mTrailBBSGoodTask = new TrailBBSGoodTask(feedback,
                            bbsDetail.getId(), bbsDetail.isFavorite());
                    AsyncTaskExecutor.executeConcurrently(mTrailBBSGoodTask, new String[0]);
                    updateGoodLayout(bbsDetail);
                }
            }
        });
        
        mLayoutBottomComment.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mIsReply = false;
                mReplyTo = null;
                mEditText.setHint("输入评论");
                mEditText.requestFocus();
                InputMethodManager inputManager = (InputMethodManager) mEditText.getContext().getSystemService(Service.INPUT_METHOD_SERVICE);
                inputManager.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
            }
        });
        
        // The post's author sees delete in place of report; everyone else sees report.
        if (bbsDetail.getCreatedBy() != null && bbsDetail.getCreatedBy().getId().equals(HiKingApp.getProfileID())) {
            mLayoutBottomDelete.setVisibility(View.VISIBLE);
            mLayoutBottomReport.setVisibility(View.GONE);
        } else {
            mLayoutBottomDelete.setVisibility(View.GONE);
            mLayoutBottomReport.setVisibility(View.VISIBLE);
        }
        
        // Report and delete both ask for confirmation first; their results come back through the
        // shared feedback under their own keys.
        mLayoutBottomReport.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String sure = getResources().getString(R.string.bbs_list_report_sure);
                String report = getResources().getString(R.string.bbs_list_report);
                TipDialog tipDialog = new TipDialog(TrailBBSDetailActivity.this.getString(R.string.common_dialog_warning), sure, TrailBBSDetailActivity.this);
                tipDialog.setPositiveListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mReportTrailBBSTask = new ReportTrailBBSTask(bbsDetail.getId(), feedback);
                        AsyncTaskExecutor.executeConcurrently(mReportTrailBBSTask, new String[0]);
                    }
                }, report);
                tipDialog.show();
            }
        });
        
        mLayoutBottomDelete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String sure = getResources().getString(R.string.bbs_list_delete_sure);
                String delete = getResources().getString(R.string.bbs_list_delete);
                TipDialog tipDialog = new TipDialog(TrailBBSDetailActivity.this.getString(R.string.common_dialog_warning), sure, TrailBBSDetailActivity.this);
                tipDialog.setPositiveListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mDeleteTrailBBSTask = new DeleteTrailBBSTask(feedback, bbsDetail.getId());
                        AsyncTaskExecutor.executeConcurrently(mDeleteTrailBBSTask, new String[0]);
                    }
                }, delete);
                tipDialog.show();
            }
        });
      
    }
    
    /**
     * Replaces mList with this result (every cached comment of the pages loaded so far) and takes
     * the total from the collector. Example: total 45
     * with 20 loaded means the page moves to 2 and pull-up is enabled (Mode.BOTH). When all are
     * loaded, or the result is empty, only pull-down remains.
     */
    private void updateListView(NetResult<List<BBSDetailComment>> netResult) {
        mPullToRefreshListView.onRefreshComplete();
        List<BBSDetailComment> list = netResult.getObject();
        mList.clear();
        mCommentCount = 0;
        if (list != null) {
            if (list.size() > 0) {
                mList.addAll(list);
                // Without collector data the total stays 0 and the pull mode is left as it was.
                if (netResult.getOtherObject() != null) {
                    CommentListCollector collector = (CommentListCollector)netResult.getOtherObject();
                    mCommentCount = collector.getTotal();
                    if (mList.size() < collector.getTotal()) {
                        mCurrentPage ++;
                        mPullToRefreshListView.setMode(Mode.BOTH);
                    } else {
                        mPullToRefreshListView.setMode(Mode.PULL_FROM_START);
                    }
                }
            }
        }
        
        // An empty or missing page always falls back to pull-down only.
        if(list == null || list.size() == 0) {
            mPullToRefreshListView.setMode(Mode.PULL_FROM_START);
        }
        
        mTextViewCommentCount.setText(mCommentCount+"条");
        refreshListView();
        if (mFromComment) {
            // Scrolls to the first comment row, leaving room for the comment-count bar plus 10
            // pixels.
            mListViewInner.setSelectionFromTop(mListViewInner.getHeaderViewsCount(), mRelativeLayoutCommentCount.getHeight()+10);
            mFromComment = false;
        }
    }
    
    /**
     * Fallback display after a network failure: shows whatever mList holds (cached comments) and
     * takes the count from its size.
     */
    private void updateListView() {
        mHeadView.setVisibility(View.VISIBLE);
        refreshListView();
        mCommentCount = mList.size();
        mTextViewCommentCount.setText(mCommentCount+"条");
        mPullToRefreshListView.onRefreshComplete();
        if (mFromComment) {
            mListViewInner.setSelectionFromTop(mListViewInner.getHeaderViewsCount(), mRelativeLayoutCommentCount.getHeight()+10);
            mFromComment = false;
        }
    }

    @Override
    public void refreshData() {
        startProgressDialog("", true);
        initData(true, true);
    }
    
    private void refreshListView() {
        // The adapter is created on the first display and bound to mList; later calls only notify
        // it, which relies on mList being changed in place.
        if (mAdapter == null) {
            mAdapter = new TrailBBSCommentAdapter(mList, this);
            mPullToRefreshListView.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }
    
    private void onPictureClicked(List<BBSDetailPhoto> pictures, final int position) {
        Intent intent = new Intent(TrailBBSDetailActivity.this, TrailBBSImageDetailActivity.class);

        // The photos are copied into an ArrayList because the Intent's parcelable-list extra
        // accepts only that type; position picks the starting photo.
        ArrayList<BBSDetailPhoto> list = new ArrayList<BBSDetailPhoto>();
        for (BBSDetailPhoto photo : pictures) {
            list.add(photo);
        }
        intent.putParcelableArrayListExtra("com.briralix.op.hiker.ui.trail.image.detail.photo.list", list);
        intent.putExtra("com.briralix.op.hiker.ui.trail.image.detail.photo.current.item", position);
        startActivity(intent);
    }
    
    private void updateGoodLayout(BBSDetail bbsDetail) {
        // A zero count leaves the label blank, as the comment count does.
        if (bbsDetail.getFavCount() == 0) {
            mTextViewBottomGood.setText("");
        } else {
            mTextViewBottomGood.setText(String.valueOf(bbsDetail.getFavCount()) + "  ");
        }
        
        if (bbsDetail.isFavorite()) {
            mLayoutBottomGood.setBackgroundResource(R.drawable.bkg_live_btn_pressed_64x64);
            Drawable drawable = getResources().getDrawable(R.drawable.btn_live_like_pressed_64x64);
            // setCompoundDrawables uses the drawable's own bounds, so they are set first or the
            // icon would not be drawn at its size.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mTextViewBottomGood.setCompoundDrawables(drawable, null, null, null);
            mTextViewBottomGood.setTextColor(getResources().getColor(R.color.white));
        } else {
            mLayoutBottomGood.setBackgroundResource(R.drawable.plaza_live_item_bottom_custom_selector);
            Drawable drawable = getResources().getDrawable(R.drawable.plaza_live_item_bottom_selector_like);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mTextViewBottomGood.setCompoundDrawables(drawable, null, null, null);
            mTextViewBottomGood.setTextColor(getResources().getColor(R.color.light_gray_bbb));
        }
    }
}
