/*
 * Shows full-screen photos from a list of posts in a swipeable pager, with a title bar for the
 * travelog the current post belongs to and a bottom bar with its like count, comment count,
 * description and share action. The posts arrive in the intent, and their photos are joined in
 * order into one pager list. Each lookup maps a pager position back to its post by adding up each
 * post's photo count until the total passes the position. A page change or return to the screen
 * refills the bottom bar and asks in the background for the travelog brief, whose answer fills the
 * title bar. A like is shown at once, then sent to the server, and the shared feedback callback
 * undoes it if the server rejects it.
 */
package com.briralix.op.hiker.ui.post;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.briralix.op.hiker.HiKingApp;
import com.briralix.op.hiker.R;
import com.briralix.op.hiker.database.PostLiveVoDaoImpl;
import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.http.HttpRequest;
import com.briralix.op.hiker.model.PostLiveVo;
import com.briralix.op.hiker.model.TravelogBriefVo;
import com.briralix.op.hiker.net.http.NetResult;
import com.briralix.op.hiker.task.AsyncTaskExecutor;
import com.briralix.op.hiker.task.GetPostBriefTask;
import com.briralix.op.hiker.task.PostGoodTask;
import com.briralix.op.hiker.ui.BaseActivity;
import com.briralix.op.hiker.ui.post.adapter.PostCommentImageAdapter;
import com.briralix.op.hiker.ui.post.model.PostCommentModel;
import com.briralix.op.hiker.ui.post.model.PostCommentPhotoModel;
import com.briralix.op.hiker.ui.travelog.TravelogWallActivity;
import com.briralix.op.hiker.ui.travelog.nodel.LogInitDataEntity;
import com.briralix.op.hiker.ui.widget.ShareDialog;
import com.briralix.op.hiker.umeng.UMengSocialUtil;
import com.briralix.op.hiker.umeng.model.SnsInfo;
import com.briralix.op.hiker.util.ImageLoaderUtil;
import com.briralix.op.hiker.util.StrUtils;
import com.briralix.op.hiker.util.ToastUtil;
import com.briralix.op.hiker.util.UMengUtil;
import com.briralix.op.hiker.util.ViewUtil;
import com.tuisongbao.android.util.StrUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

import java.util.ArrayList;

/**
 * Receives clicks for the title cover and the like, comment and share areas, and single taps on a
 * zoomable photo, which show or hide the title and description bars.
 */
public class PostCommentImageActivity extends BaseActivity implements View.OnClickListener, ImageViewTouch.OnImageViewTouchSingleTapListener {

    /**
     * Intent key for the pager index to open at; it indexes the joined photo list of all posts,
     * not a post.
     */
    public final static String KEY_IMAGE_CURRENT_POSITION = "com.briralix.op.hiker.post.comment.image.current";
    /**
     * Intent key for the parcelable list of posts, each carrying its own photos, that feeds the
     * pager.
     */
    public final static String KEY_IMAGE_PHOTOLIST = "com.briralix.op.hiker.post.comment.image.photos";
    /**
     * Intent key for a flag telling setBottomData to render descriptions as HTML; absent means
     * plain text.
     */
    public final static String KEY_IMAGE_NEED_HTML_DECODE = "com.briralix.op.hiker.post.comment.image.html.decode";

    private RelativeLayout mLayoutTitle, mLayoutDesc;
    private TextView mTextViewTitleName, mTextViewDesc, mTextViewTitleCreator;
    private ScrollView mScrollViewDesc;
    private ImageView mImageViewTitleCover;
    private ImageView mImageViewTitleBack;
    private View mBottomDivider;
    private LinearLayout mLayoutBottom, mLayoutComment, mLayoutShare, mLayoutFav;
    private ImageView mImageViewFav;
    private TextView mTextViewCommentNum, mTextViewFavNum;
    
    /**
     * All photos of mListPost in post order; pager position n is mListPhoto.get(n).
     */
    private ArrayList<PostCommentPhotoModel> mListPhoto;
    /**
     * Travelog of the post now on screen; setBottomData sets it and it feeds the share link and
     * the filter on brief answers in initTitle.
     */
    private long mCurrentLogId;
    /**
     * Brief of the current travelog, or null before an answer arrives or after a failed one; null
     * disables the cover click and the description toggle on tap.
     */
    private TravelogBriefVo mCurrentLogBriefVo;
    private ViewPager mViewPagerPhotos;
    private PostCommentImageAdapter mAdapterPhoto;
    /**
     * Pager index into the joined photo list, kept in step by onPageSelected.
     */
    private int mCurrentPosition;
    /**
     * Photo on the current page; its URL is the image sent when sharing.
     */
    private PostCommentPhotoModel mCurrentPhoto;
    
    private ArrayList<PostCommentModel> mListPost;
    /**
     * Post whose like was last toggled, kept until the like task answers so a failure can be
     * undone on that same post.
     */
    private PostCommentModel mPostGooded;
    
    private int mPageNum;

    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle("");
        setContentView(R.layout.post_comment_image);
        getSupportActionBar().hide();
        // The pager's listener is only set inside init after the start page is chosen, so the
        // first page's bottom bar and title are loaded here by hand.
        init();
        initBottomData();
    }
    
    /**
     * If the intent or its post list is missing the activity finishes and every view field stays
     * null, which is why later callbacks test mListPost before use.
     */
    protected void init() {
        Intent intent = getIntent();
        if (intent == null) {
            finish();
        } else {
            mListPost = intent.getParcelableArrayListExtra(KEY_IMAGE_PHOTOLIST);
            if (mListPost == null) {
                finish();
            } else {
                // Joins photos post by post; with posts of 3 and 2 photos, pager pages 0 to 2
                // belong to the first post and 3 to 4 to the second.
                mListPhoto = new ArrayList<PostCommentPhotoModel>();
                for (PostCommentModel postModel : mListPost) {
                    mListPhoto.addAll(postModel.getListPhotos());
                }
                mPageNum = mListPhoto.size();
                // The start index must lie inside the joined list, since mListPhoto.get with it
                // below throws for an empty list or an index out of range.
                mCurrentPosition = intent.getIntExtra(KEY_IMAGE_CURRENT_POSITION, 0);
                mLayoutTitle = (RelativeLayout)findViewById(R.id.post_comment_image_title_layout);
                // Gives the custom title bar the height of the hidden action bar, so it fills the
                // same space.
                int actionbarHeight = ViewUtil.getActionBarHeight(this);
                RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, actionbarHeight);
                mLayoutTitle.setLayoutParams(param);
                mImageViewTitleBack = (ImageView)findViewById(R.id.post_comment_image_title_back);
                mViewPagerPhotos = (ViewPager)findViewById(R.id.post_comment_image_view_pager);
                mAdapterPhoto = new PostCommentImageAdapter(this, mViewPagerPhotos, mListPhoto, this, mListPost);
                mViewPagerPhotos.setAdapter(mAdapterPhoto);
                // Set before the change listener is attached, so choosing the start page fires no
                // onPageSelected.
                mViewPagerPhotos.setCurrentItem(mCurrentPosition);
                mCurrentPhoto = mListPhoto.get(mCurrentPosition);
                mTextViewTitleName = (TextView)findViewById(R.id.post_comment_image_title_name);
                mImageViewTitleCover = (ImageView)findViewById(R.id.post_comment_image_title_cover);
                mTextViewTitleCreator = (TextView)findViewById(R.id.post_comment_image_title_creator);
                mViewPagerPhotos.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                    @Override
                    public void onPageSelected(int position) {
                        mCurrentPosition = position;
                        mCurrentPhoto = mListPhoto.get(position);
                        // A swipe inside one post reloads the same post's data and requests its
                        // brief again.
                        resetBottomData();
                    }

                    @Override
                    public void onPageScrolled(int position, float positionOffset,
                            int positionOffsetPixels) {
                       
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                        
                    }
                    
                });
                mLayoutBottom = (LinearLayout)findViewById(R.id.post_comment_image_bottom);
                mLayoutComment = (LinearLayout)findViewById(R.id.post_comment_image_bottom_comment);
                mBottomDivider = findViewById(R.id.post_comment_image_bottom_divider);
                mLayoutFav = (LinearLayout)findViewById(R.id.post_comment_image_bottom_fav);
                mImageViewFav = (ImageView)findViewById(R.id.post_comment_image_bottom_fav_image);
                mLayoutShare = (LinearLayout)findViewById(R.id.post_comment_image_bottom_share);
                mTextViewFavNum = (TextView)findViewById(R.id.post_comment_image_bottom_fav_num);
                mTextViewCommentNum = (TextView)findViewById(R.id.post_comment_image_bottom_comment_num);
                mLayoutDesc = (RelativeLayout)findViewById(R.id.post_comment_image_desc_layout);
                // Gives the description panel 2/5 of the screen height in landscape and 1/3 in
                // portrait; integer math turns 1080 pixels into 432 and 1920 pixels into 640.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    DisplayMetrics dm = getResources().getDisplayMetrics();
                    mLayoutDesc.getLayoutParams().height = dm.heightPixels * 2 / 5;
                } else {
                    DisplayMetrics dm = getResources().getDisplayMetrics();
                    mLayoutDesc.getLayoutParams().height = dm.heightPixels / 3;
                }
                mScrollViewDesc = (ScrollView)findViewById(R.id.post_comment_image_desc_scrollview);
                mTextViewDesc = (TextView)findViewById(R.id.post_comment_image_desc_text);
                mImageViewTitleBack.setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                // These four views share the activity's onClick, which tells them apart by view
                // id.
                mImageViewTitleCover.setOnClickListener(this);
                mLayoutFav.setOnClickListener(this);
                mLayoutComment.setOnClickListener(this);
                mLayoutShare.setOnClickListener(this);
            }
            
        }
        
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Recomputes the description panel height with the same fractions as init whenever this
        // callback runs for an orientation change.
        super.onConfigurationChanged(newConfig);  
        //檢查螢幕方向  
        if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {  
            DisplayMetrics dm = getResources().getDisplayMetrics();
            mLayoutDesc.getLayoutParams().height = dm.heightPixels * 2 / 5;
        }  
        else {  
            DisplayMetrics dm = getResources().getDisplayMetrics();
            mLayoutDesc.getLayoutParams().height = dm.heightPixels /3;
        }
    }  
    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the comment count from the local post store, so a comment added in
        // PostCommentActivity shows once this screen is back; without a stored entry the model's
        // count is kept.
        PostCommentModel postModel = mListPost != null ? getPostAtCurrentPosition() : null;
        if (postModel != null) {
            PostLiveVo postLiveVo = PostLiveVoDaoImpl.getInstance().getPostByPostId(postModel.getId());
            if (postLiveVo != null) {
                postModel.setCommentCount(postLiveVo.getCommentCount());
            }
            initBottomData();
        }
    }
    
    /**
     * Uses the running photo total to find the post under mCurrentPosition, then loads its title
     * and bottom bar; nothing happens when no post matches.
     */
    private void initBottomData() {
        if (mListPost == null) {
            return;
        }
        // With posts of 3 and 2 photos and position 4, the total is 3 after the first post (4 < 3
        // fails) and 5 after the second (4 < 5), so the second post is chosen.
        int index = 0;
        for (int i = 0; i < mListPost.size(); i++) {
            PostCommentModel post = mListPost.get(i);
            // A post with no photos leaves the total unchanged and so is never chosen; the chosen
            // post always has at least one photo.
            index += post.getListPhotos().size();
            if (mCurrentPosition < index) {
                initTitle(post.getTravelogId());
                setBottomData(post);
                break;
            }
        }
    }
    
    /**
     * Same running-total walk as initBottomData but returns the post, or null when the position is
     * past the last photo.
     */
    private PostCommentModel getPostAtCurrentPosition() {
        int index = 0;
        for (int i = 0; i < mListPost.size(); i++) {
            index += mListPost.get(i).getListPhotos().size();
            if (mCurrentPosition < index) {
                return mListPost.get(i);
            }
        }
        return null;
    }
    
    /**
     * Runs on each page change; it walks the posts the same way as initBottomData but skips the
     * null test on mListPost, which init guarantees once the pager exists.
     */
    private void resetBottomData() {
        int index = 0;
        for (int i = 0; i < mListPost.size(); i++) {
            PostCommentModel post = mListPost.get(i);
            index += post.getListPhotos().size();
            if (mCurrentPosition < index) {
                initTitle(post.getTravelogId());
                setBottomData(post);
                break;
            }
        }
    }
    
    /**
     * Fills the bottom bar and description from one post and records its travelog id; it does not
     * fetch anything itself.
     */
    private void setBottomData(PostCommentModel post) {
        mCurrentLogId = post.getTravelogId();
        mTextViewFavNum.setText(String.valueOf(post.getGoodCount()));
        mTextViewCommentNum.setText(String.valueOf(post.getCommentCount()));
        // The text is replaced when the new description is non-empty; an empty one clears
        // mTextViewDesc.
        if (!StrUtils.isEmpty(post.getDesc())) {
            // The HTML flag is read from the intent on each call, so it applies to every post
            // shown.
            if (getIntent().getBooleanExtra(KEY_IMAGE_NEED_HTML_DECODE, false)) {
                mTextViewDesc.setText(Html.fromHtml(post.getDesc()));
            } else {
                mTextViewDesc.setText(post.getDesc());
            }
        } else {
            mTextViewDesc.setText("");
        }
        // The description check that follows sets the scroll view visibility again, so an empty
        // description leaves it gone.
        if (post.getListPhotos() != null && !post.getListPhotos().isEmpty()) {
            mScrollViewDesc.setVisibility(View.VISIBLE);
        } else {
            mScrollViewDesc.setVisibility(View.GONE);
        }
        if (StrUtil.isEmpty(post.getDesc())) {
            mScrollViewDesc.setVisibility(View.GONE);
        } else {
            mScrollViewDesc.setVisibility(View.VISIBLE);
        }
        if (post.isLike()) {
            mImageViewFav.setBackgroundResource(R.drawable.icon_greated_64x64);
            mTextViewFavNum.setTextColor(getResources().getColor(R.color.common_blue_light));
        } else {
            mImageViewFav.setBackgroundResource(R.drawable.icon_great_64x64);
            mTextViewFavNum.setTextColor(getResources().getColor(R.color.white));
        }
        // Only the first photo's URL decides the bar; a URL not starting with "http" hides like,
        // comment and divider while keeping their space with INVISIBLE, and leaves share visible.
        if (post.getListPhotos() != null) {
            ArrayList<PostCommentPhotoModel> listPhotos = post.getListPhotos();
            if (listPhotos.get(0) != null) {
                PostCommentPhotoModel photo = listPhotos.get(0);
                if (!photo.getPhotoUrl().startsWith("http")) {
                    mLayoutFav.setVisibility(View.INVISIBLE);
                    mLayoutComment.setVisibility(View.INVISIBLE);
                    mBottomDivider.setVisibility(View.INVISIBLE);
                } else {
                    mLayoutFav.setVisibility(View.VISIBLE);
                    mLayoutComment.setVisibility(View.VISIBLE);
                    mBottomDivider.setVisibility(View.VISIBLE);
                }
            }
        }
        
    }
    
    private void initTitle(long travelogId) {
        // A brief is fetched on every post change; the result arrives in feedback under
        // "FEED_BACK_POST_GET_BRIEF_TASK" and fills the title bar.
        // Answers for a travelog other than the one of the current post are dropped.
        final long requestedLogId = travelogId;
        // The wrapper reads mCurrentLogId when the answer arrives, by which time setBottomData has
        // stored the id of the post now shown.
        GetPostBriefTask getPostBriefTask = new GetPostBriefTask(new IFeedback() {

            @Override
            public boolean onFeedback(String key, boolean isSuccess, Object result) {
                if (requestedLogId != mCurrentLogId) {
                    return false;
                }
                return feedback.onFeedback(key, isSuccess, result);
            }
        }, travelogId);
        // Runs on the concurrent executor, so answers for quick page changes may arrive in any
        // order, which the id check above absorbs.
        AsyncTaskExecutor.executeConcurrently(getPostBriefTask, new String[0]);
    }

    /**
     * Static listener shared by every share call; only a finished share with state 200 shows a
     * toast, and other states pass silently.
     */
    private static UMengSocialUtil.UMengShareListener mUMengShareListener = new UMengSocialUtil.UMengShareListener() {

        @Override
        public void onStart() {
        }

        @Override
        public void onComplete(SHARE_MEDIA bean, int state,
                SocializeEntity entity) {
            if (state == 200) {
                ToastUtil.showShortToast("分享成功");
            } 
        }

    };
    
    /**
     * Handles answers from both the like task and the brief task, told apart by key; the isSuccess
     * argument is ignored and the NetResult inside result is checked instead.
     */
    private IFeedback feedback = new IFeedback() {

        @Override
        public boolean onFeedback(String key, boolean isSuccess, Object result) {
            if ("FEED_BACK_POST_GOOD_TASK_GOOD".equals(key) || "FEED_BACK_POST_GOOD_TASK_GOOD_CANCEL".equals(key)) {          
                @SuppressWarnings("unchecked")
                NetResult<String> netResult = (NetResult<String>) result;
                // A failed like is undone by flipping the state back and moving the count one step
                // the other way; a like that took the count from 10 to 11 goes back to 10 and
                // unliked.
                if (!netResult.isSuccess() && mPostGooded != null) {
                    // The views are only updated when that post is still the one on screen.
                    boolean shown = mPostGooded == getPostAtCurrentPosition();
                    // The undo runs on the model even when the user has swiped away, so the right
                    // count shows when that post comes back.
                    mPostGooded.setIsLike(!mPostGooded.isLike());
                    if (mPostGooded.isLike()) {
                        mPostGooded.setGoodCount(mPostGooded.getGoodCount() + 1);
                        if (shown) {
                            mImageViewFav.setBackgroundResource(R.drawable.icon_greated_64x64);
                            mTextViewFavNum.setTextColor(getResources().getColor(R.color.common_blue_light));
                        }
                    } else {
                        mPostGooded.setGoodCount(mPostGooded.getGoodCount() - 1);
                        if (shown) {
                            mImageViewFav.setBackgroundResource(R.drawable.icon_great_64x64);
                            mTextViewFavNum.setTextColor(getResources().getColor(R.color.white));
                        }
                    }
                    if (shown) {
                        mTextViewFavNum.setText(String.valueOf(mPostGooded.getGoodCount()));
                    }
                }
                // Cleared after any like answer, so only the latest click is tracked; a second
                // answer finds null and changes nothing.
                if (mPostGooded != null) {
                    mPostGooded = null;
                }
            
            }
            // On success the title bar gets the travelog name, creator nickname when a creator is
            // present, and cover, and the description panel is shown.
            if ("FEED_BACK_POST_GET_BRIEF_TASK".equals(key)) {
                @SuppressWarnings("unchecked")
                NetResult<TravelogBriefVo> netResult = (NetResult<TravelogBriefVo>) result;
                if (netResult.isSuccess()) {
                    mCurrentLogBriefVo = netResult.getObject();
                    mTextViewTitleName.setText(mCurrentLogBriefVo.getName());
                    if (mCurrentLogBriefVo.getCreator() != null) {
                        mTextViewTitleCreator.setText(mCurrentLogBriefVo.getCreator().getNickname());
                    }
                    ImageLoaderUtil.displayImageMiniDefault(mCurrentLogBriefVo.getCover(), mImageViewTitleCover);
                    mLayoutDesc.setVisibility(View.VISIBLE);
                } else {
                    // Clearing the brief on any failure stops the cover click and the tap toggle
                    // from using stale data; only a not-found answer also hides the description
                    // panel.
                    mCurrentLogBriefVo = null;
                    if (netResult.isNotFound()) {
                        mLayoutDesc.setVisibility(View.INVISIBLE);
                    }
                }
                
            }
            return false;
        }
    };

    @Override
    protected void refreshData() {

    }
    
    /**
     * Finds the post under mCurrentPosition first, using the same running total as
     * getPostAtCurrentPosition, then acts on the clicked view.
     */
    @SuppressLint("NewApi")
    @Override
    public void onClick(View v) {       
        PostCommentModel postModel = null;
        int index = 0;
        for (int i = 0; i < mListPost.size(); i++) {
            index += mListPost.get(i).getListPhotos().size();
            if (index > mCurrentPosition) {
                postModel = mListPost.get(i);
                break;
            }
        }
        switch(v.getId()) {
            case R.id.post_comment_image_title_cover:
                // Opens the travelog only after its brief has loaded, passing its name, id and
                // cover to the next screen.
                if (mCurrentLogBriefVo != null) {
                    Intent intent = new Intent(this, TravelogWallActivity.class);
                    intent.putExtra("TRAVELOGNAME", mCurrentLogBriefVo.getName());
                    intent.putExtra("album_id", mCurrentLogBriefVo.getId());
                    LogInitDataEntity data = new LogInitDataEntity();
                    data.title = mCurrentLogBriefVo.getName();
                    data.cover = mCurrentLogBriefVo.getCover();
                    intent.putExtra("log_init_data", data);
                    startActivity(intent);
                }
                
                break;
            case R.id.post_comment_image_bottom_share:
                ShareDialog shareDialog = new ShareDialog(this);
                shareDialog.show(this, new ShareDialog.OnFinishListener() {

                    @Override
                    public void onFinishClicked(String platForm) {
                        // Values are read when a platform is picked, not when the dialog opens, so
                        // they match the page on screen at that moment.
                        String imagePath = mCurrentPhoto.getPhotoUrl();
                        // Shares the shown description, or the travelog name when the description
                        // is empty and a brief exists; otherwise the text stays empty.
                        String word = mTextViewDesc.getText().toString();
                        if (StrUtils.isEmpty(word) && mCurrentLogBriefVo != null) {
                            word = mCurrentLogBriefVo.getName();
                        }
                        // Link to the travelog, built from the base share URL; for travelog id 42
                        // the path ends in "/trail/0/log/42?tubu_ch=2".
                        String webUrl = HttpRequest.REQUEST_SHARE_URL + "/trail/0/log/" + mCurrentLogId + "?tubu_ch=2";
                        // Weibo gets the text and link joined as the body with an empty title;
                        // each other platform gets the text as title and an empty body; an unknown
                        // platform name shares nothing.
                        if (platForm.equals("weibo")) {
                            String content = word;
                            SnsInfo snsInfo = new SnsInfo();
                            snsInfo.mContent = content + webUrl;
                            snsInfo.mTitle = "";
                            snsInfo.mLink = webUrl;
                            snsInfo.mImage = imagePath;
                            ShareDialog.shareContent(PostCommentImageActivity.this,
                                    UMengSocialUtil.PLATFORM_SINA, snsInfo, mUMengShareListener);
                        } else if (platForm.equals("wechat_friend")) {
                            String title = word;
                            String content = "";
                            SnsInfo snsInfo = new SnsInfo();
                            snsInfo.mTitle = title;
                            snsInfo.mContent = content;
                            snsInfo.mLink = webUrl;
                            snsInfo.mImage = imagePath;
                            ShareDialog.shareContent(PostCommentImageActivity.this,
                                    UMengSocialUtil.PLATFORM_WEIXIN, snsInfo, mUMengShareListener);
                        } else if (platForm.equals("wechat_friend_circle")) {
                            String title = word;
                            String content = "";
                            SnsInfo snsInfo = new SnsInfo();
                            snsInfo.mTitle = title + content;
                            snsInfo.mContent = "";
                            snsInfo.mLink = webUrl;
                            snsInfo.mImage = imagePath;
                            ShareDialog.shareContent(PostCommentImageActivity.this,
                                    UMengSocialUtil.PLATFORM_WEIXIN_CIRCLE, snsInfo, mUMengShareListener);
                        } else if (platForm.equals("qzone")) {
                            String title = word;
                            String content = "";
                            SnsInfo snsInfo = new SnsInfo();
                            snsInfo.mTitle = title + content;
                            snsInfo.mContent = "";
                            snsInfo.mLink = webUrl;
                            snsInfo.mImage = imagePath;
                            ShareDialog.shareContent(PostCommentImageActivity.this,
                                    UMengSocialUtil.PLATFORM_QZONE, snsInfo, mUMengShareListener);
                        } else if (platForm.equals("qq")) {
                            String title = word;
                            String content = "";
                            SnsInfo snsInfo = new SnsInfo();
                            snsInfo.mTitle = title + content;
                            snsInfo.mContent = "";
                            snsInfo.mLink = webUrl;
                            snsInfo.mImage = imagePath;
                            ShareDialog.shareContent(PostCommentImageActivity.this,
                                    UMengSocialUtil.PLATFORM_QQ, snsInfo, mUMengShareListener);
                        }
                        
                    }
                    
                });
                break;
            case R.id.post_comment_image_bottom_fav:
                // A user in the TRAVLER role is sent to login instead of liking.
                if (HiKingApp.getRole() == HiKingApp.Role.TRAVLER) {
                    showLoginActivity();
                    break;
                }
                if (postModel != null) {
                    // The pulse grows the icon to 1.5 times at 0.3 alpha, and the end listener
                    // snaps it back to full size and opacity.
                    if (Build.VERSION.SDK_INT > 11) {
                        Animator.AnimatorListener animatorListener = new Animator.AnimatorListener() {

                            @Override
                            public void onAnimationCancel(
                                    Animator animation) {
                            }
            
                            @Override
                            public void onAnimationEnd(
                                    Animator animation) {
                                mImageViewFav.setScaleX(1f);
                                mImageViewFav.setScaleY(1f);
                                mImageViewFav.setAlpha(1f);
                            }
            
                            @Override
                            public void onAnimationRepeat(
                                    Animator animation) {
                                
                            }
            
                            @Override
                            public void onAnimationStart(
                                    Animator animation) {
            
                            }
                            
                        };
    
                        mImageViewFav.animate().scaleX(1.5f).scaleY(1.5f).
                            alpha(.3f).setListener(animatorListener).start();
                    }
                    // Remembered before the flip so a failed answer can undo exactly this post.
                    mPostGooded = postModel;
                    // The like is shown at once and the count moves one step; the feedback
                    // callback reverses it if the server rejects it.
                    postModel.setIsLike(!postModel.isLike());
                    if (postModel.isLike()) {
                        postModel.setGoodCount(postModel.getGoodCount() + 1);
                        mImageViewFav.setBackgroundResource(R.drawable.icon_greated_64x64);
                        mTextViewFavNum.setTextColor(getResources().getColor(R.color.common_blue_light));
                        // The catch swallows any error from the analytics event, such as a null
                        // brief before its answer, so the like still goes on to the server.
                        try {
                        UMengUtil.sendPhotoGoodEvent(this, mCurrentLogBriefVo.getName(), postModel.getListPhotos().get(0).getPhotoId(), "照片详情");
                        } catch (Exception e) {
                            
                        }
                    } else {
                        postModel.setGoodCount(postModel.getGoodCount() - 1);
                        mImageViewFav.setBackgroundResource(R.drawable.icon_great_64x64);
                        mTextViewFavNum.setTextColor(getResources().getColor(R.color.white));
                    }
                    mTextViewFavNum.setText(String.valueOf(postModel.getGoodCount()));
                    // Sends the new state, so a second click before the answer sends the opposite
                    // request.
                    PostGoodTask taskPostGood = new PostGoodTask(feedback, postModel.getId(), postModel.isLike());
                    AsyncTaskExecutor.executeConcurrently(taskPostGood, new String[0]);
                }
                
                break;
            case R.id.post_comment_image_bottom_comment:
                // The comment screen gets the whole post; on return onResume reloads its comment
                // count from the local store.
                if (postModel != null) {
                    Intent intentComment = new Intent(this, PostCommentActivity.class);
                    intentComment.putExtra("com.briralix.op.hiker.post.comment.post", postModel);
                    intentComment.putExtra("com.briralix.op.hiker.post.from.page.name", "照片详情");
                    startActivity(intentComment);
                }
                break;
                default:
                break;
        }
        
    }

    /**
     * Toggles the bars by the title bar's current visibility; the description panel follows only
     * when a brief is loaded, since otherwise its state is left to the brief answer.
     */
    @Override
    public void onSingleTapConfirmed() {
        if (mLayoutTitle.isShown()) {
            if (mCurrentLogBriefVo != null) {
                mLayoutDesc.setVisibility(View.INVISIBLE);
                mLayoutDesc.startAnimation(AnimationUtils.loadAnimation(this,
                        R.anim.slide_out_to_bottom));
            }           
            mLayoutTitle.setVisibility(View.INVISIBLE);
            mLayoutTitle.startAnimation(AnimationUtils.loadAnimation(this,
                    R.anim.slide_out_to_top));
        } else {
            // Showing uses the slide-in animations that mirror the slide-out ones above, so the
            // bars come back from the edges they left by.
            if (mCurrentLogBriefVo != null) {
                mLayoutDesc.setVisibility(View.VISIBLE);
                mLayoutDesc.startAnimation(AnimationUtils.loadAnimation(this,
                        R.anim.slide_in_from_bottom));
            }         
            mLayoutTitle.setVisibility(View.VISIBLE);
            mLayoutTitle.startAnimation(AnimationUtils.loadAnimation(this,
                    R.anim.slide_in_from_top));
        }
    }
    
}
