/*
 * Implements a full-screen photo comment panel that slides in over a photo and slides away again,
 * with a paged comment list, a text box for new comments and replies, and deletion of the user's
 * own comments. The public initData resets the panel for one photo, computes where the blurred
 * background image should travel, and schedules the first page load. Load, send and delete tasks
 * all report back through the shared mFeedBack callback, which refreshes the list and the locally
 * tracked comment count. startAnimation and the header drag handler in onTouch move the content,
 * header and background views together, and isDown records whether the panel is currently hidden.
 */
package com.briralix.op.hiker.ui.album;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.briralix.op.hiker.HiKingApp;
import com.briralix.op.hiker.R;
import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.http.collector.CommentListCollector;
import com.briralix.op.hiker.lib.log.SysLog;
import com.briralix.op.hiker.model.Comment;
import com.briralix.op.hiker.net.http.NetResult;
import com.briralix.op.hiker.task.AsyncTaskExecutor;
import com.briralix.op.hiker.task.DeleteComentTask;
import com.briralix.op.hiker.task.GetPhotoCommentTask;
import com.briralix.op.hiker.task.SendPhotoCommentTask;
import com.briralix.op.hiker.ui.BaseActivity;
import com.briralix.op.hiker.ui.adapter.PhotoCommentAdapter;
import com.briralix.op.hiker.ui.widget.ReloadView;
import com.briralix.op.hiker.ui.widget.TipDialog;
import com.briralix.op.hiker.util.CollectionUtil;
import com.briralix.op.hiker.util.ImageLoaderUtil;
import com.briralix.op.hiker.util.ToastUtil;
import com.briralix.op.hiker.util.UMengUtil;
import com.briralix.op.hiker.util.ViewUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.tuisongbao.android.util.StrUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts the panel views inflated from comment_animator_layout and acts as both the touch listener
 * for the draggable header and the click listener for the first-use help overlay.
 */
public class CommentLayout extends RelativeLayout implements View.OnTouchListener, View.OnClickListener {

    /**
     * True while the panel is hidden; it starts true and is updated only by startAnimation.
     */
    private boolean                        isDown                          = true;
    /**
     * Full display height in pixels, used both as the travel distance of the slide animations and
     * as the height given to the content layout while dragging.
     */
    private int                            screenHeight                    = 0;
    /**
     * Height given to the header image view, from ViewUtil.getPixels(96, context).
     */
    private int                            screenOffset                    = 0;
    /**
     * Distance from the finger's raw y to this layout's top, captured on ACTION_DOWN so that
     * dragging moves the views by the finger's travel instead of jumping to the finger.
     */
    private int                            tempY                           = 0;
    /**
     * Same offset as tempY but measured against the background view's top.
     */
    private int                            tempBackgroundY                 = 0;
    /**
     * Vertical point derived from the screen and image heights in initData. The background
     * animations, the drag limit and the header-image crop all use it.
     */
    private int                            backgroundMoveY                 = 0;
    /**
     * Raw y at ACTION_DOWN; compared with endY on ACTION_UP to detect a tap that did not move.
     */
    private float                          startY                          = (float) 0.0;
    private float                          endY                            = (float) 0.0;
    /**
     * Raw y of the previous ACTION_MOVE. It is not reset on ACTION_DOWN, so the first move of a
     * gesture compares against the last move of the one before it.
     */
    private float                          lastMoveY                       = (float) 0.0;
    /**
     * True when the latest move step went upward (smaller raw y); on release it decides between
     * hiding the panel and snapping it back open.
     */
    private boolean                        eventUp                         = false;

    private ImageView                      mHeadImageView;
    private RelativeLayout                 mHeadLayout;
    private RelativeLayout                 mHelpLayout;
    private ImageView                      mBackgroundView;
    private RelativeLayout                 mContentLayout;
    private LinearLayout                   mPhotoCommentLayout;
    private ReloadView                     mReloadView;
    private Context                        mContext;

    private PullToRefreshListView          mListView;
    private ListView                       listView;
    private PhotoCommentAdapter            mAdapter;
    /**
     * Backing list shared with mAdapter. It is cleared and refilled in place, never replaced, so
     * the adapter keeps seeing the same list object.
     */
    private List<Comment>                  commentList                     = new ArrayList<Comment>();
    private GetPhotoCommentTask            getPhotoCommentTask;
    private long                           trailId;
    private long                           travelogId;
    private long                           photoId;
    /**
     * A single Comment reused for every send; its fields are overwritten before each
     * SendPhotoCommentTask is started.
     */
    private Comment                        temp                            = new Comment();
    /**
     * Page number the next GetPhotoCommentTask will request. Reset to 1 on refresh, send and
     * delete, and advanced by updateView when more pages exist.
     */
    private int                            currentPage                     = 1;
    /**
     * Comment total kept locally: set from the caller in initData, then incremented or decremented
     * after a successful send or delete.
     */
    private int                            commentNumCount;
    /**
     * Set by updateView when the server reports more pages; pull-up loading only fetches when this
     * is true.
     */
    private boolean                        loadMore                        = false;
    /**
     * When true, the next send is a reply to mReplyTo: its id becomes the parent id and the
     * author's nickname is prefixed to the text.
     */
    private boolean                        mIsReply                        = false;
    private Comment                        mReplyTo;

    private TextView                       mTextViewHeaderCommentCount;
    private TextView                       mTextViewHeaderCommentWord;
    private View                           mHeader;
    private RelativeLayout                 mEmptyTextView;
    private String                         commentContent;
    private EditText                       photoCommentEditText;                                                                // 输入框
    private ImageButton                    commentSendBtn;                                                                      // 发送按钮

    private String                         mTravelLogName;
    /**
     * Strip cropped from the background view's drawing cache by setHeadImageViewBackground, later
     * wrapped in a drawable for the header image.
     */
    private Bitmap                         bitmap;

    /**
     * Slide-out set (content and header move down by screenHeight and the header fades out);
     * setBackgroundAnimation adds the background animators to it on first use.
     */
    private AnimatorSet                    moveDownSet;
    private AnimatorSet                    moveUpSet;
    /**
     * Background animators are null until the first initData call creates them in
     * setBackgroundAnimation.
     */
    private ObjectAnimator                 backgroundMoveDown;
    private ObjectAnimator                 backgroundMoveUp;

    /**
     * Optional observer told when the panel starts to show or hide; null is allowed and is checked
     * before each call.
     */
    private OnCommentLayoutHiddenChangeListener onCommentLayoutHiddenChangeListener;

    /**
     * Single callback for all three tasks, told apart by the key string. The progress dialog is
     * dismissed first for every key, and the method always returns false.
     */
    private IFeedback                      mFeedBack                       = new IFeedback() {

                                                                               @Override
                                                                               public boolean onFeedback(String key,
                                                                                       boolean isSuccessful, Object result) {
                                                                                   dismissProgressDialog();
                                                                                   // A finished comment load: success replaces the list
                                                                                   // through updateView, failure chooses a reload
                                                                                   // dialog or a toast depending on whether anything is
                                                                                   // already shown.
                                                                                   if (key.equals("FEED_BACK_GETPHOTO_COMMENAT")) {
                                                                                       NetResult<List<Comment>> response = (NetResult<List<Comment>>) result;
                                                                                       if (response.isSuccess()) {
                                                                                           updateView(response);
                                                                                       } else {
                                                                                           // The reload dialog is only offered when nothing is
                                                                                           // on screen; with comments already listed, a toast
                                                                                           // is enough and the existing list stays.
                                                                                           if (mContext instanceof BaseActivity) {
                                                                                               if (commentList.isEmpty()) {
                                                                                                   BaseActivity mParentActivity = (BaseActivity) mContext;
                                                                                                   mParentActivity.showReloadDialog(netWorkErrorView);
                                                                                               } else {
                                                                                                   ToastUtil.showShortToast(R.string.toast_network_error);
                                                                                               }
                                                                                           } else {
                                                                                               // A context that is not a BaseActivity gets the raw
                                                                                               // result's toString text as the message.
                                                                                               String data = result.toString();
                                                                                               Toast.makeText(mContext, data,
                                                                                                       Toast.LENGTH_SHORT)
                                                                                                       .show();
                                                                                           }
                                                                                           // Ends the pull-to-refresh spinner on failure; on
                                                                                           // success updateView does this instead.
                                                                                           mListView.onRefreshComplete();
                                                                                       }
                                                                                   } else if (key.equals("FEED_BACK_DELETE_COMENT")) {
                                                                                       if (isSuccessful) {
                                                                                           ToastUtil.showShortToast(R.string.toast_delete_comment_success);
                                                                                           // The header count is adjusted locally rather than
                                                                                           // read back, then the list is reloaded from page 1
                                                                                           // so the deleted comment disappears.
                                                                                           commentNumCount--;
                                                                                           mTextViewHeaderCommentCount
                                                                                                   .setText(commentNumCount + "条");
                                                                                           currentPage = 1;
                                                                                           initData(trailId, travelogId,
                                                                                                   photoId);
                                                                                       } else {
                                                                                           ToastUtil.showShortToast(R.string.toast_delete_comment_fail);
                                                                                       }
                                                                                   } else if (key
                                                                                           .equals("FEED_BACK_SEND_PHOTO_COMMENAT")) {
                                                                                       NetResult<Comment> commentResult = (NetResult<Comment>) result;
                                                                                       if (commentResult.isSuccess()) {
                                                                                           // After a successful send the list is reloaded from
                                                                                           // the first page, which is where the new comment is
                                                                                           // expected to appear, and the count goes up by one.
                                                                                           currentPage = 1;
                                                                                           initData(trailId, travelogId,
                                                                                                   photoId);
                                                                                           // The box was already cleared when the send started;
                                                                                           // clearing again drops anything typed while the
                                                                                           // request was running.
                                                                                           photoCommentEditText.setText("");// clear
                                                                                           ToastUtil.showShortToast("新评论添加成功");
                                                                                           commentNumCount++;
                                                                                           mTextViewHeaderCommentCount
                                                                                                   .setText(commentNumCount
                                                                                                           + "条");
                                                                                       } else {
                                                                                           String data = result.toString();
                                                                                           ToastUtil.showShortToast(data);
                                                                                       }
                                                                                   }
                                                                                   // The return value is false on every path.
                                                                                   return false;
                                                                               }
                                                                           };

    private RelativeLayout netWorkErrorView;
    private int            screenWidth;
    /**
     * Handles the send button (and clicks on the text box, which match no case). Guests with the
     * TRAVLER role are sent to login instead of posting.
     */
    private OnClickListener                mOnClickListener                = new View.OnClickListener() {

                                                                               @Override
                                                                               public void onClick(View v) {

                                                                                   switch (v.getId()) {


                                                                                       case R.id.photo_comment_send:
                                                                                          if (HiKingApp.getRole() == HiKingApp.Role.TRAVLER) {


                                                                                           BaseActivity baseActivity = (BaseActivity) mContext;
                                                                                           baseActivity.showLoginActivity();

                                                                                          } else {
                                                                                           commentContent = photoCommentEditText.getText()
                                                                                                   .toString();
                                                                                           // Empty text is ignored without any message, and the
                                                                                           // text box, hint and reply state stay as they are.
                                                                                           if (!StrUtil
                                                                                                   .isEmpty(commentContent)) {
                                                                                               UMengUtil
                                                                                                       .sendLogCommentEvent(
                                                                                                               mContext,
                                                                                                               mTravelLogName,
                                                                                                               true, "");
                                                                                               // Parent id 0 marks a top-level comment; a reply
                                                                                               // uses the id of the comment it answers.
                                                                                               long mParentId = 0;
                                                                                               if (mIsReply) {
                                                                                                   mParentId = mReplyTo
                                                                                                           .getId();// alter
                                                                                                                    // the
                                                                                                                    // parendId
                                                                                                   commentContent = "回复"
                                                                                                           + mReplyTo
                                                                                                                   .getCreatedBy()
                                                                                                                   .getNickname()
                                                                                                           + ": "
                                                                                                           + commentContent;
                                                                                               }
                                                                                               // All ids come from the fields set by the last
                                                                                               // initData call, so sending before initData posts
                                                                                               // with ids of 0.
                                                                                               temp.setContent(commentContent);
                                                                                               temp.setResourceType(2);
                                                                                               temp.setResourceId(photoId);
                                                                                               temp.setPhotoId(photoId);
                                                                                               temp.setTrailId(trailId);
                                                                                               temp.setTravelogId(travelogId);
                                                                                               startProgressDialog();
                                                                                               // Runs the send on AsyncTaskExecutor's concurrent
                                                                                               // path; the result comes back to mFeedBack under the
                                                                                               // send-comment key.
                                                                                               AsyncTaskExecutor
                                                                                                       .executeConcurrently(
                                                                                                               new SendPhotoCommentTask(
                                                                                                                       mFeedBack,
                                                                                                                       temp,
                                                                                                                       mParentId),
                                                                                                               new String[0]);
                                                                                               // The text box, reply mode and hint are reset right
                                                                                               // away, without waiting for the server, so a failed
                                                                                               // send loses the typed text.
                                                                                               photoCommentEditText
                                                                                                       .setText(""); // clear
                                                                                               mIsReply = false;
                                                                                               photoCommentEditText.setHint(R.string.photo_comment_activity_comment);
                                                                                               // Scrolls to the first row after the header views,
                                                                                               // where the reloaded list starts.
                                                                                               mListView
                                                                                                       .getRefreshableView()
                                                                                                       .setSelectionAfterHeaderView();
                                                                                           }
                                                                                      }
                                                                                           break;

                                                                                       default:
                                                                                           break;
                                                                                   }
                                                                               }
                                                                           };

    /**
     * Code-only construction path; delegates with no attributes.
     */
    public CommentLayout(Context context) {
        this(context, null);
    }

    /**
     * Inflates the panel into this layout, builds the fixed slide animators, and then wires the
     * list and input views in initView.
     */
    public CommentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        View.inflate(context, R.layout.comment_animator_layout, this);
        netWorkErrorView = (RelativeLayout) findViewById(R.id.comment_content_empty_layout);
        mHeadImageView = (ImageView) findViewById(R.id.activity_detail_images_head_imageview);
        mHeadLayout = (RelativeLayout) findViewById(R.id.activity_detail_images_head_layout);
        // Only the header strip takes drag gestures; the list below keeps its own scrolling.
        mHeadLayout.setOnTouchListener(this);
        mHelpLayout = (RelativeLayout) findViewById(R.id.comment_animator_help_layout);
        // The help overlay appears only while the first-use flag is set and the flag is cleared
        // immediately, so it is shown on one construction only.
        if (HiKingApp.getCommentLayoutFirstUseKey()) {
            mHelpLayout.setVisibility(View.VISIBLE);
            HiKingApp.setCommentLayoutFirstUseKey();
        }
        mHelpLayout.setOnClickListener(this);
        mBackgroundView = (ImageView) findViewById(R.id.activity_detail_images_background_imageview);
        mContentLayout = (RelativeLayout) findViewById(R.id.activity_photo_comment_layout);
        

        // screenOffset is computed once here; the display size is not read again, so a later
        // rotation leaves these values unchanged.
        screenOffset = ViewUtil.getPixels(96, context);
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        
        // Forces the header image to full width and screenOffset height regardless of the XML
        // size.
        RelativeLayout.LayoutParams imagelp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, screenOffset);
        mHeadImageView.setLayoutParams(imagelp);

        // Hiding moves the content and header from their resting place (translationY 0) to a full
        // screen height below it, which puts them off screen.
        ObjectAnimator moveDown = ObjectAnimator.ofFloat(mContentLayout, "translationY", new float[] { 0.0f, screenHeight });
        ObjectAnimator selfViewmoveDown = ObjectAnimator.ofFloat(mHeadLayout, "translationY", new float[] { 0.0f, screenHeight });
        ObjectAnimator selfViewAlphaHidden = ObjectAnimator.ofFloat(mHeadLayout, "alpha", new float[] { 1.0f, 0.0f });


        // Showing runs the same three properties in reverse, from screenHeight back to 0 and from
        // transparent back to opaque.
        ObjectAnimator moveUp = ObjectAnimator.ofFloat(mContentLayout, "translationY", new float[] { screenHeight, 0.0f });
        ObjectAnimator selfViewmoveUp = ObjectAnimator.ofFloat(mHeadLayout, "translationY",new float[] { screenHeight, 0.0f });
        ObjectAnimator selfViewAlphaShow = ObjectAnimator.ofFloat(mHeadLayout, "alpha", new float[] { 0.0f, 1.0f });

        // Both sets last 500 ms. The background animators added later by setBackgroundAnimation
        // join these sets, and backgroundMoveDown is given its own duration there.
        moveDownSet = new AnimatorSet();
        moveDownSet.setDuration(500);
        moveDownSet.playTogether(moveDown, selfViewmoveDown, selfViewAlphaHidden);

        moveUpSet = new AnimatorSet();
        moveUpSet.setDuration(500);
        moveUpSet.playTogether(moveUp, selfViewmoveUp, selfViewAlphaShow);

        // When hiding, the background disappears as soon as sliding begins and is removed from
        // layout at the end, together with the header image.
        moveDownSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                mBackgroundView.setVisibility(View.INVISIBLE);
                SysLog.info(2, CommentLayout.class.getSimpleName(), "[<Down onAnimationStart> ViewHelper.getY(backgroundView):"
                        + ViewHelper.getY(mBackgroundView) + "]");
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mBackgroundView.setVisibility(View.GONE);
                hidenHeadImageView();
                SysLog.info(2, CommentLayout.class.getSimpleName(), "[<Down onAnimationEnd> ViewHelper.getY(backgroundView):"
                        + ViewHelper.getY(mBackgroundView) + "]");
            }
        });

        // When showing, the background is made visible and opaque before sliding in.
        moveUpSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                mBackgroundView.setVisibility(View.VISIBLE);
                showHeadImageView();
                // Resets alpha because the hide set's background fade leaves it at 0.
                ViewHelper.setAlpha(mBackgroundView, 1.0f);
                SysLog.info(2, CommentLayout.class.getSimpleName(), "[<Up onAnimationStart> ViewHelper.getY(backgroundView):"
                        + ViewHelper.getY(mBackgroundView) + "]");
                SysLog.info(2, CommentLayout.class.getSimpleName(), "[<Up onAnimationStart> ViewHelper.getY(mContentLayout):"
                        + ViewHelper.getY(mContentLayout) + "]");
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Shown again at the end because the drag handler hides the header image on every
                // touch event.
                showHeadImageView();
                SysLog.info(2, CommentLayout.class.getSimpleName(), "[<Up onAnimationStart> ViewHelper.getY(backgroundView):"
                        + ViewHelper.getY(mBackgroundView) + "]");
                SysLog.info(2, CommentLayout.class.getSimpleName(), "[<Up onAnimationStart> ViewHelper.getY(mContentLayout):"
                        + ViewHelper.getY(mContentLayout) + "]");
            }
        });
        // Must run after the animators exist; initView only needs the inflated views.
        initView();
    }

    private void initView() {
        // Finds the pull-to-refresh list, keeps its inner ListView, and attaches the refresh,
        // long-click, item-click and editor listeners.
        mListView = (PullToRefreshListView) findViewById(R.id.photo_comment_listview);
        listView = mListView.getRefreshableView();
        listView.setDividerHeight(0);
        // Any touch on the list hides the keyboard; returning false lets the list still scroll and
        // receive clicks.
        listView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                ViewUtil.hideKeyBoard((Activity) mContext);
                return false;
            }
        });
        mListView.setShowIndicator(false);
        // Pull-down reloads page 1. Pull-up fetches currentPage, which updateView has already
        // advanced to the next page.
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                currentPage = 1;
                initData(trailId, travelogId, photoId);
                // Pull-up stays off until updateView finds more pages and switches the mode to
                // BOTH.
                mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);// disabled
                                                                          // pull
                                                                          // up
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (loadMore) {
                    initData(trailId, travelogId, photoId);
                } else {
                    // With no further pages the refresh is ended at once, so the pull-up spinner
                    // does not stay visible.
                    mListView.onRefreshComplete();
                }
            }
        });

        // Long-pressing a comment offers deletion, but only to a logged-in user on a comment that
        // user created.
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (HiKingApp.getRole() != HiKingApp.Role.TRAVLER) {
                    if (commentList != null) {
                        // List positions count header views (such as the empty-state view), so the
                        // header count is subtracted to get the index into commentList; presses on
                        // a header are ignored.
                        int headerCount = listView.getHeaderViewsCount();
                        if (position >= headerCount) {
                            final Comment comment = commentList.get(position - headerCount);
                            // Ownership test: the current profile id must equal the comment
                            // creator's id.
                            if (HiKingApp.getProfileID().equals(comment.getCreatedBy().getId())) {
                                TipDialog tipDialog = new TipDialog("提醒", "确定删除评论?", mContext);
                                tipDialog.setPositiveListener(new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The delete task reports to mFeedBack under the delete
                                        // key, which updates the count and reloads page 1.
                                        startProgressDialog();
                                        DeleteComentTask task = new DeleteComentTask(comment.getId(), photoId, mFeedBack);
                                        task.execute();
                                    }
                                });
                                tipDialog.show();
                                // Returning true consumes the long press so that no item click
                                // follows it.
                                return true;
                            }
                        }
                    }
                }
                // Any other case declines the long press.
                return false;
            }
        });

        mPhotoCommentLayout = (LinearLayout) findViewById(R.id.photo_comment_layout);
        // Empty-state view inflated without a parent; showErrorMsg adds it to the list as a header
        // when a load returns nothing.
        mEmptyTextView = (RelativeLayout) View.inflate(mContext, R.layout.photo_comment_empty_layout, null);

        mHeader = findViewById(R.id.comment_header_layout);
        mTextViewHeaderCommentCount = (TextView) mHeader.findViewById(R.id.trial_log_textview_header_comment);
        mTextViewHeaderCommentWord = (TextView) mHeader.findViewById(R.id.trial_log_textview_header_title);
        mTextViewHeaderCommentCount.setTypeface(Typeface.MONOSPACE, Typeface.ITALIC);
        mTextViewHeaderCommentWord.setTypeface(Typeface.MONOSPACE, Typeface.ITALIC);

        // The adapter holds the same commentList instance, so clearing or refilling the list and
        // then calling notifyDataSetChanged is enough to redraw.
        mAdapter = new PhotoCommentAdapter(commentList, mContext);
        mListView.setAdapter(mAdapter);

        photoCommentEditText = (EditText) findViewById(R.id.photo_comment_edit);
        commentSendBtn = (ImageButton) findViewById(R.id.photo_comment_send);

        photoCommentEditText.setOnClickListener(mOnClickListener);
        commentSendBtn.setOnClickListener(mOnClickListener);

        // The keyboard's Done action sends the comment through the same steps as the send button,
        // except that no analytics event is logged.
        photoCommentEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (HiKingApp.getRole() == HiKingApp.Role.TRAVLER) {
                        ((BaseActivity) mContext).showLoginActivity();
                        // Returns false so the editor still performs its default handling of the
                        // action.
                        return false;
                    }
                    commentContent = photoCommentEditText.getText().toString();
                    if (!StrUtil.isEmpty(commentContent)) {
                        long mParentId = 0;
                        if (mIsReply) {
                            mParentId = mReplyTo.getId();// alter the parendId
                            commentContent = "回复" + mReplyTo.getCreatedBy().getNickname() + ":" + commentContent;
                        }
                        temp.setContent(commentContent);
                        temp.setResourceType(2);
                        temp.setResourceId(photoId);
                        temp.setPhotoId(photoId);
                        temp.setTrailId(trailId);
                        temp.setTravelogId(travelogId);
                        startProgressDialog();
                        AsyncTaskExecutor.executeConcurrently(new SendPhotoCommentTask(mFeedBack, temp, mParentId),
                                new String[0]);
                        photoCommentEditText.setText(""); // clear
                        mIsReply = false;
                        photoCommentEditText.setHint(R.string.photo_comment_activity_comment);
                        mListView.getRefreshableView().setSelectionAfterHeaderView();
                    }
                }
                return false;
            }
        });

        // Tapping a comment puts the box into reply mode for that comment: the hint names the
        // author, the box takes focus and the keyboard is toggled.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (commentList != null) {
                    int headerCount = listView.getHeaderViewsCount();
                    if (position >= headerCount) {
                        mReplyTo = commentList.get(position - headerCount);
                        photoCommentEditText.setHint("回复:" + mReplyTo.getCreatedBy().getNickname());
                        photoCommentEditText.requestFocus();
                        InputMethodManager imm = (InputMethodManager) photoCommentEditText.getContext().getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                        // toggleSoftInput flips the keyboard state, so a keyboard that is already
                        // open is closed by the same call.
                        imm.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
                        // Reply mode stays on until a send or the next public initData call turns
                        // it off.
                        mIsReply = true;
                    }
                }
            }
        });
    }

    /**
     * Stores the photo ids for later sends and reloads, and starts a load of currentPage with page
     * size 20.
     */
    private void initData(final long trailId, final long travelogId, final long photoId) {
        this.trailId = trailId;
        this.travelogId = travelogId;
        this.photoId = photoId;
        // An earlier load that is still running is cancelled, so its result does not arrive on top
        // of the newer one.
        if (getPhotoCommentTask != null && getPhotoCommentTask.getStatus() != AsyncTask.Status.FINISHED) {
            getPhotoCommentTask.cancel(true);
            getPhotoCommentTask = null;
        }
        getPhotoCommentTask = new GetPhotoCommentTask(mFeedBack, currentPage,
                20, photoId, trailId, travelogId);
        // The task result goes to mFeedBack under the get-comment key and from there to
        // updateView.
        AsyncTaskExecutor.executeConcurrently(getPhotoCommentTask, new String[0]);
    }

    /**
     * Public entry point for one photo: clears the old list and reply state, records the count
     * from the caller, recalculates the background travel for imageHeight, and loads page 1 after
     * 300 ms.
     */
    public void initData(final long trailId, final long travelogId, final long photoId, final int commentNumCount,
            int imageHeight) {
        currentPage = 1;
        // The list is emptied and redrawn at once, so comments of the previous photo are not
        // visible while the new page loads.
        commentList.clear();
        mAdapter.notifyDataSetChanged();
        mTextViewHeaderCommentCount.setText(commentNumCount + "条");
        this.commentNumCount = commentNumCount;

        // Example: screenHeight 1920 and imageHeight 1080 give (1920 - 1080) / 2 + 1080 * 2 / 3 =
        // 420 + 720 = 1140.
        backgroundMoveY = (screenHeight - imageHeight) / 2 + imageHeight * 2 / 3;
        SysLog.info(2, CommentLayout.class.getSimpleName(), "[screenHeight:" + screenHeight + "][screenOffset:"
                + screenOffset + "][backgroundMoveY:" + backgroundMoveY + "][imageHeight:" + imageHeight + "]");

        // The background animators' end points are updated here because they depend on
        // imageHeight, which changes with each photo.
        setBackgroundAnimation(-screenHeight + backgroundMoveY, 0);
        photoCommentEditText.setText("");
        photoCommentEditText.setHint(R.string.photo_comment_activity_comment);
        mIsReply = false;
        // Pull-up stays off until the first page reports that more pages exist.
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);// disabled
                                                                  // pull up

        postDelayed(new Runnable() {
            @Override
            public void run() {       
                // Calls the private overload, which starts the page-1 load with the ids captured
                // here.
                initData(trailId, travelogId, photoId);
            }
        }, 300);
    }

    /**
     * moveDownY is the background's starting translationY for the hide animation and moveDownEndY
     * its end; the show animation's end point comes from the field backgroundMoveY, not from these
     * arguments.
     */
    private void setBackgroundAnimation(int moveDownY, int moveDownEndY) {
        // The background animators are created once; later calls only update their values.
        if (backgroundMoveDown != null) {
            // With backgroundMoveY 1140 and screenHeight 1920, the background rises from 0 to -780
            // while the panel is shown.
            backgroundMoveUp.setFloatValues(0.0f, -screenHeight + backgroundMoveY);
            backgroundMoveDown.setFloatValues(moveDownY, moveDownEndY);
            // Duration scales with distance: 500 * 780 / 1920 gives 203 ms under integer division;
            // a distance of 0 gives a duration of 0.
            backgroundMoveDown.setDuration(500 * Math.abs(moveDownY) / (screenHeight));
            return;
        }
        // First call only: the show animator is added to moveUpSet so it runs alongside the
        // content slide.
        backgroundMoveUp = ObjectAnimator.ofFloat(mBackgroundView, "translationY", new float[] { 0.0f,
                -screenHeight + backgroundMoveY });
        moveUpSet.playTogether(backgroundMoveUp);
        backgroundMoveDown = ObjectAnimator.ofFloat(mBackgroundView, "translationY", new float[] { moveDownY, moveDownEndY });
        backgroundMoveDown.setDuration(500 * Math.abs(moveDownY) / (screenHeight));
        // The background fades out while it moves during hiding; the show listener sets alpha back
        // to 1.
        ObjectAnimator bgViewAlphaHidden = ObjectAnimator.ofFloat(mBackgroundView, "alpha", new float[] { 1.0f, 0.0f });
        moveDownSet.playTogether(backgroundMoveDown, bgViewAlphaHidden);
    }

    /**
     * Replaces, rather than appends to, the displayed comments with the returned page, and sets
     * the pull mode from the paging information.
     */
    private void updateView(NetResult<List<Comment>> response) {
        List<Comment> result = response.getObject();
        // The refresh spinner is stopped first so it ends even if the result is empty.
        mListView.onRefreshComplete();
        commentList.clear();
        if (!CollectionUtil.isCollectionEmpty(result)) {
            // A non-empty page removes the empty-state header added by an earlier empty result.
            mListView.getRefreshableView().removeHeaderView(mEmptyTextView);
            commentList.addAll(result);

            // Paging info is optional; without it, loadMore and the pull mode keep their previous
            // values.
            if (response.getOtherObject() != null) {
                CommentListCollector count = (CommentListCollector) response.getOtherObject();
                mTextViewHeaderCommentCount.setText(count.getTotal() + "条");
                // Example: curPage 1 of totalPages 3 moves currentPage to 2 and enables pull-up;
                // on page 3 of 3 pull-up is turned off.
                if (count.getCurPage() < count.getTotalPages()) {
                    currentPage++;
                    loadMore = true;
                    mListView.setMode(PullToRefreshBase.Mode.BOTH);
                } else {
                    loadMore = false;
                    mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);// disabled
                                                                              // pull
                                                                              // up
                }
            }
        } else {
            // An empty or null page shows the empty-state header; commentList has already been
            // cleared.
            showErrorMsg();
        }
        // Sets the header back to the locally tracked count, replacing the server total written a
        // few lines above.
        mTextViewHeaderCommentCount.setText(commentNumCount + "条");
        mAdapter.notifyDataSetChanged();
    }

    private void showErrorMsg() {
        // isShown is false while the view is not attached, so it is only added when absent; it is
        // also false when attached but not visible.
        if (!mEmptyTextView.isShown()) {
            mListView.getRefreshableView().addHeaderView(mEmptyTextView);
        }
    }

    /**
     * willDown true hides the panel and tells the listener; false prepares the header image,
     * raises this view above its siblings and slides the panel in.
     */
    public void startAnimation(boolean willDown) {
        if(willDown) {
            moveDownSet.start();
            if (onCommentLayoutHiddenChangeListener != null) {
                onCommentLayoutHiddenChangeListener.onHidden(this);
            }
            // Hiding also closes the first-use help overlay for good.
            mHelpLayout.setVisibility(View.GONE);
            BaseActivity mContext = (BaseActivity)this.mContext;
       } else {
            // Crops the header image from the background before it slides in; the crop is applied
            // 300 ms later.
            setHeadImageViewBackground();
            // Raises this view above its siblings so the panel is drawn on top while it is shown.
            bringToFront();
            moveUpSet.start();
            if (onCommentLayoutHiddenChangeListener != null) {
                onCommentLayoutHiddenChangeListener.onShow();
            }
        }
        // Recorded when the animation starts, not when it ends, so isDown already reports the
        // target state during the 500 ms slide.
        isDown = willDown;
    }

    /**
     * Drags the header strip. Moving lays out the content, header and background directly under
     * the finger; releasing either hides the panel with the animation or snaps the views back to
     * the top. The event is always consumed.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The header image and keyboard are hidden on every event of the gesture, including DOWN
        // and UP.
        hidenHeadImageView(); 
        ViewUtil.hideKeyBoard((Activity) mContext);
        final int y = (int) event.getRawY();
        SysLog.info(2, CommentLayout.class.getSimpleName(), "[y:" + y + "]");
        switch (event.getAction()) {

        case MotionEvent.ACTION_DOWN:
            // Example: a touch at raw y 300 with getTop 0 gives tempY 300; moving to 500 then
            // gives tmpY 200, a 200 px downward drag.
            tempY = y - getTop();
            if (mBackgroundView != null) {
                tempBackgroundY = y - mBackgroundView.getTop();
            }
            startY = event.getRawY();
            SysLog.info(2, CommentLayout.class.getSimpleName(), "[-------startY:" + startY + "-------]");
            break;
        case MotionEvent.ACTION_MOVE:
            SysLog.info(2, CommentLayout.class.getSimpleName(), "[move]");
            // Direction is taken from the latest step only: a smaller raw y than the previous move
            // means upward.
            if (lastMoveY - event.getRawY() > 0) {
                eventUp = true;
            } else {
                eventUp = false;
            }
            lastMoveY = event.getRawY();
            SysLog.info(2, CommentLayout.class.getSimpleName(), "[-----lastMoveY:" + lastMoveY + "-----]");
            int tmpY = y - tempY;
            int tmpBackgroundY = y - tempBackgroundY;
            // Views are never dragged above their resting top of 0.
            if (tmpY < 0) {
                tmpY = 0;
            }
            if (tmpBackgroundY < 0) {
                tmpBackgroundY = 0;
            }
            // The content layout is given a full screen height starting at the drag offset; the
            // header keeps its own measured height.
            int tContent = tmpY;
            int bContent = tContent + screenHeight;
            int tHead = tmpY;
            int bHead = tHead + mHeadLayout.getHeight();
            SysLog.info(2, CommentLayout.class.getSimpleName(), "[tContent:" + tContent + "][bContent:" + bContent + "]");
            SysLog.info(2, CommentLayout.class.getSimpleName(), "[tHeadImage:" + tHead + "][bHeadImage:" + bHead + "]");
            // Positions are set with layout() instead of translation, so the next layout pass of
            // the parent can move them back.
            mContentLayout.layout(mContentLayout.getLeft(), tContent, mContentLayout.getRight(), bContent);
            mContentLayout.postInvalidate();
            mHeadLayout.layout(mHeadLayout.getLeft(), tHead, mHeadLayout.getRight(), bHead);
            mHeadLayout.postInvalidate();

            if (mBackgroundView != null) {
                int tBackground = tmpBackgroundY;
                int bBackground = tBackground + mBackgroundView.getHeight();
                SysLog.info(2, CommentLayout.class.getSimpleName(), "[tBackground:" + tBackground + "][bBackground:"
                        + bBackground + "]");
                // The background only follows the finger while its top is at or above screenHeight
                // - backgroundMoveY (780 px in the 1920/1140 example); past that it stays where it
                // was last laid out.
                if (tBackground <= screenHeight - backgroundMoveY) {
                    mBackgroundView.layout(mBackgroundView.getLeft(), tBackground, mBackgroundView.getRight(), bBackground);
                    mBackgroundView.postInvalidate();
                }
                SysLog.info(2, CommentLayout.class.getSimpleName(), "[<ACTION_MOVE> ViewHelper.getY(backgroundView):"
                        + ViewHelper.getY(mBackgroundView) + "]");
                SysLog.info(2, CommentLayout.class.getSimpleName(), "[backgroundView.getTop():" + mBackgroundView.getTop() + "]");
            }
            break;
        case MotionEvent.ACTION_UP:
            endY = event.getRawY();
            SysLog.info(2, CommentLayout.class.getSimpleName(), "[-------endY:" + endY + "-------]");
            // A release with no net movement counts as downward, so a plain tap on the header
            // hides the panel.
            if (startY - endY == 0) {
                eventUp = false;
            }
            // Ending a drag on a downward step hides the panel; ending on an upward step puts all
            // three views back at top 0.
            if (!eventUp) {
                startAnimation(true);
            } else {
                showHeadImageView();
                // Same positions as the resting layout: content from 0 to screenHeight, header and
                // background at their own heights.
                mContentLayout.layout(mContentLayout.getLeft(), 0, mContentLayout.getRight(), screenHeight);
                mContentLayout.postInvalidate();
                mHeadLayout.layout(mHeadLayout.getLeft(), 0, mHeadLayout.getRight(), mHeadLayout.getHeight());
                mHeadLayout.postInvalidate();
                mBackgroundView.layout(mBackgroundView.getLeft(), 0, mBackgroundView.getRight(), mBackgroundView.getHeight());
                mBackgroundView.postInvalidate();
            }

            break;
        }
        return true;
    }

    /**
     * Loads the photo into the background view through ImageLoaderUtil; the header strip is later
     * cropped from whatever this view draws.
     */
    public void setImageUrl(String url) {
        ImageLoaderUtil.displayImageBig(url, mBackgroundView);
    }
    
    /**
     * Crops a strip of the background view starting at y = screenHeight - backgroundMoveY (780 px
     * in the 1920/1140 example), full width and twice the action bar height tall, and sets it as
     * the header image's background.
     */
    private void setHeadImageViewBackground() {
        try {
            mHeadImageView.post(new Runnable() {
                @Override
                public void run() {
                  // Exceptions from the crop, such as a strip reaching past the bitmap's bottom,
                  // are printed and leave the bitmap field unchanged.
                  try {
                    // crop the strip of the background image shown behind the header
                     mBackgroundView.buildDrawingCache();  
                     mBackgroundView.setDrawingCacheEnabled(true); 
                     Bitmap bgBitmap = mBackgroundView.getDrawingCache();  
                     bitmap = Bitmap.createBitmap(bgBitmap, 0,  
                         screenHeight- backgroundMoveY, bgBitmap.getWidth(),
                         ViewUtil.getActionBarHeight(mContext)*2);  
                     mBackgroundView.destroyDrawingCache();  
                     // The drawing cache is destroyed and the source bitmap recycled; only the
                     // cropped copy is kept in the field.
                     bgBitmap.recycle();
                     System.gc();
                  } catch (Exception e) {
                     e.printStackTrace();
                  }
                }
            });
            // The crop is queued on the UI thread ahead of this. The head image uses whatever
            // bitmap is stored in the field 300 ms after this point.
            mHeadImageView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mHeadImageView.setBackgroundDrawable(new BitmapDrawable(bitmap));
                }
            }, 300);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Called from every header touch event and at the end of the hide animation.
     */
    private void hidenHeadImageView() {
        mHeadImageView.setVisibility(View.GONE);      
    }
    
    /**
     * Called at both the start and the end of the show animation.
     */
    private void showHeadImageView() {
        mHeadImageView.setVisibility(View.VISIBLE);
    }

    /**
     * Reports the state set by the last startAnimation call; true before any call.
     */
    public boolean isDown() {
        return isDown;
    }

    /**
     * Only the help overlay is registered here; tapping it dismisses it.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.comment_animator_help_layout:
                mHelpLayout.setVisibility(View.GONE);
                break;
        }

    }

    /**
     * Casts the context to BaseActivity, so hosting this view in any other Activity throws
     * ClassCastException on a send, delete or load result.
     */
    private void startProgressDialog() {
        BaseActivity baseActivity = (BaseActivity) mContext;
        baseActivity.startProgressDialog("", true, true);
    }

    /**
     * Called at the start of every mFeedBack callback, whatever the key.
     */
    private void dismissProgressDialog() {
        BaseActivity baseActivity = (BaseActivity) mContext;
        baseActivity.dismissProgressDialog();
    }
    
    /**
     * Replaces any earlier listener; passing null stops the notifications.
     */
    public void setOnCommentLayoutHiddenChangeListener(
            OnCommentLayoutHiddenChangeListener l) {
        onCommentLayoutHiddenChangeListener = l;
    }

    /**
     * Returns the locally tracked count, including the adjustments made after sends and deletes.
     */
    public int getCommentNum() {
        return commentNumCount;
    }
    
    /**
     * onShow fires when the show animation starts and onHidden, with this layout as the argument,
     * when the hide animation starts.
     */
    public interface OnCommentLayoutHiddenChangeListener {
        public void onShow();
        
        public void onHidden(CommentLayout commentLayout);
    }
}
