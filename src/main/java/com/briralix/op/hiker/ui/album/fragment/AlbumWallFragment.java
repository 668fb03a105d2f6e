/*
 * Shows one travelog as a scrolling wall: a header with author, cover and counts sits above a list
 * of its posts, and a bottom action bar lets the viewer like, comment on or share the whole
 * travelog. The data comes from GetTravelogDetailTask, which starts in onActivityCreated and again
 * in every onResume through refreshData. Its result arrives in the mFeedback callback, which picks
 * the owner's or the visitor's action bar, refills mPostList and redraws the header. Taps on
 * single posts arrive through the TravelogPostAdapter callbacks and start further tasks (like,
 * delete, brief lookup), whose results come back through the same mFeedback dispatch on feedback
 * id. The host activity must implement ReturnPhotoList, which onAttach enforces.
 */
package com.briralix.op.hiker.ui.album.fragment;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.briralix.op.hiker.HiKingApp;
import com.briralix.op.hiker.R;
import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.http.HttpRequest;
import com.briralix.op.hiker.lib.log.SysLog;
import com.briralix.op.hiker.model.Photo;
import com.briralix.op.hiker.model.Popup;
import com.briralix.op.hiker.model.PostLiveVo;
import com.briralix.op.hiker.model.TravelogBriefVo;
import com.briralix.op.hiker.model.vo.TravelogVo;
import com.briralix.op.hiker.net.http.NetResult;
import com.briralix.op.hiker.task.AsyncTaskExecutor;
import com.briralix.op.hiker.task.CancelCollectedTravelogTask;
import com.briralix.op.hiker.task.CheckIsCollectedTravelogTask;
import com.briralix.op.hiker.task.CollectedTravelogTask;
import com.briralix.op.hiker.task.DeletePostTask;
import com.briralix.op.hiker.task.GetPostBriefTask;
import com.briralix.op.hiker.task.GetTravelogDetailTask;
import com.briralix.op.hiker.task.SendFavoritePostTask;
import com.briralix.op.hiker.ui.BaseActivity;
import com.briralix.op.hiker.ui.fragment.BaseFragment;
import com.briralix.op.hiker.ui.post.PostCommentActivity;
import com.briralix.op.hiker.ui.post.PostCommentImageActivity;
import com.briralix.op.hiker.ui.post.PostCreateActivity;
import com.briralix.op.hiker.ui.post.PostImageSelectActivity;
import com.briralix.op.hiker.ui.post.adapter.TravelogPostAdapter;
import com.briralix.op.hiker.ui.post.model.PostCommentModel;
import com.briralix.op.hiker.ui.profile.ProfileRoundImageView;
import com.briralix.op.hiker.ui.profile.ProfileTextView;
import com.briralix.op.hiker.ui.travelog.EditTravelogActivity;
import com.briralix.op.hiker.ui.travelog.TrailLogComentActivity;
import com.briralix.op.hiker.ui.travelog.TravelogWallActivity;
import com.briralix.op.hiker.ui.travelog.nodel.PostLiveVoEntity;
import com.briralix.op.hiker.ui.widget.PopupWinWidget;
import com.briralix.op.hiker.ui.widget.RoundImageView;
import com.briralix.op.hiker.ui.widget.ShareDialog;
import com.briralix.op.hiker.umeng.UMengSocialUtil;
import com.briralix.op.hiker.umeng.model.SnsInfo;
import com.briralix.op.hiker.util.ImageLoaderUtil;
import com.briralix.op.hiker.util.StrUtils;
import com.briralix.op.hiker.util.ToastUtil;
import com.briralix.op.hiker.util.UMengUtil;
import com.briralix.op.hiker.util.ViewUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;

import java.util.ArrayList;
import java.util.List;

import org.holoeverywhere.app.AlertDialog;

/**
 * Acts as the click listener for the bottom action bar and as the adapter's per-post callback, so
 * bar taps and post-row taps both end in methods of this class.
 */
public class AlbumWallFragment extends BaseFragment implements View.OnClickListener,
        TravelogPostAdapter.OnTravelogPostItemClick {

    /**
     * Request codes for activities started from here: 0 is read back by the image branch of
     * onActivityResult, and 2 is the edit-travelog screen whose result redraws the header.
     */
    public static final int REQUESTCODE0 = 0;
    public static final int REQUESTCODE1 = 1;
    public static final int REQUESTCODE2 = 2;

    /**
     * Used for the post comment screen; onActivityResult has no branch for this code, so its
     * result changes nothing here.
     */
    public static final int REQUEST_ADD_COMMENT = REQUESTCODE1;

    private ListView mListViewComWidget;
    /**
     * The travelog the header currently shows, set only by updateHeadView; it can come from a
     * fetch or from EditTravelogActivity's result, and the travelog share text and the settings
     * screen read it.
     */
    private TravelogVo mTravelogVo;
    /**
     * The travelog from the latest successful detail fetch; its fav count is the number that the
     * like button and the rollback code adjust.
     */
    private TravelogVo travelogVo = null;
    /**
     * The adapter receives this same list instance, so it is cleared, filled and trimmed in place
     * and followed by notifyDataSetChanged, never replaced.
     */
    private ArrayList<PostLiveVoEntity> mPostList = new ArrayList<PostLiveVoEntity>();

    private RelativeLayout mHeadLayout;
    private ProfileRoundImageView mHeadAvatarImageView;
    private RoundImageView mHeadAvatarBoardImageView;
    private ProfileTextView mHeadProfileTextView;
    private TextView mHeadTitleTextView;
    private ImageView mHeadCoverImageView;
    private TextView mHeadLocationTextView;
    private TextView mHeadDateTextView;
    private TextView mHeadPicCountTextView;
    private TextView mHeadDateCountTextView;
    private TextView mHeadSourceTextView;
    private RelativeLayout mHeadBgLayout;
    /**
     * Screen width in pixels, read in onActivityCreated before initHeadView uses it to size the
     * cover area.
     */
    private int width;

    private View mRootView;
    private Activity mActivity;
    private ReturnPhotoList returnPhotoList;
    private String mTrailName;
    private long photoId;
    private int picturePosition;
    private LinearLayout myActionLayout;
    private ImageView myAddImageView;
    private TextView mySettingTextView;
    private TextView myGreatTextView;
    private TextView myCommentTextView;
    private TextView myShareTextView;
	private long mPostId;

    private LinearLayout otherActionLayout;
    private TextView otherGreatTextView;
    private TextView otherCommentTextView;
    private TextView otherShareTextView;

    private TravelogPostAdapter travelogPostAdapter;
    /**
     * Set from an image-screen result when that screen reports NEED_REFRESH, holding the list
     * position computed in onActivityResult.
     */
    private int refreshedPosition = -1;

    /**
     * Like state of the whole travelog, flipped at once on each tap before the server answers; a
     * detail fetch overwrites it and a failed cancel flips it back.
     */
    private boolean isCollected;

    private CollectedTravelogTask collectedTravelogTask;
    private CancelCollectedTravelogTask cancelCollectedTravelogTask;
    private GetTravelogDetailTask getTravelogDetailTask;
    private CheckIsCollectedTravelogTask checkIsCollectedTravelogTask;
    /**
     * Written by mHandler from the Integer carried in each handled message.
     */
    private int position;
    /**
     * Fallback for the "image_view" result extra; this class does not assign it, so the fallback
     * is 0.
     */
    private int shouldPosition;

    /**
     * Starts empty and takes the travelog cover after a fetch that has one; it is the image for
     * whole-travelog shares and the path handed to MyThread.
     */
    private String imagePath = "";
    private long travelogId;
    private long mTrailId;
    /**
     * Together with mPlatform, word and webUrl this holds a post share that is still pending, so
     * the brief-task branch of mFeedback can finish it after filling a missing image or text.
     */
    private String imagePathShare = null;
    private String mPlatform = null;
    private String word;
    private String webUrl;
    /**
     * Platform picked in the travelog share dialog, kept separate from mPlatform, which serves
     * post shares.
     */
    private String platForm;
    /**
     * The post whose DeletePostTask is running; a second delete started before the first answers
     * replaces it, and only the post held here is removed on success.
     */
    private PostLiveVoEntity willDeletePost;
    private int deletePosition;

    private TextView mTextViewNotFount;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // A missing album id gives -1 and a missing trail id 0; a post id of 0 means there is no
        // post to scroll to once the list loads.
        travelogId = getActivity().getIntent().getLongExtra("album_id", -1);
        mTrailId = getActivity().getIntent().getLongExtra("trail_id", 0);
        photoId = getActivity().getIntent().getLongExtra("photo_id", -1);
        mPostId = getActivity().getIntent().getLongExtra(
            "Intent_TravelogWallActivity_PostId", 0);
        if (getActivity().getIntent() != null) {
            mTrailName = getActivity().getIntent().getStringExtra("TRAVELOGNAME");
        }
        // First fetch. onResume starts another one through refreshData, so a fresh start runs two
        // fetches; each result clears mPostList before filling it, so posts are not duplicated.
        getTravelogDetailTask = new GetTravelogDetailTask(mFeedback, travelogId);
        AsyncTaskExecutor.executeConcurrently(getTravelogDetailTask, new String[] {});


        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        // Must run before initHeadView, which derives the cover height from this width.
        width = wm.getDefaultDisplay().getWidth();

        mListViewComWidget = (ListView) getActivity().findViewById(R.id.activity_album_list);

        // The adapter is given this fragment as its item callback, which routes post-row taps to
        // onGoodClicked, onCommentClicked and the other callback methods below.
        travelogPostAdapter = new TravelogPostAdapter(getActivity(), mPostList, this);

        // The header must be added before setAdapter, because older ListView versions reject
        // addHeaderView once an adapter is set.
        initHeadView();
        mListViewComWidget.setAdapter(travelogPostAdapter);
        mListViewComWidget.setDividerHeight(0);
        mTextViewNotFount = (TextView) getActivity().findViewById(R.id.travelogwall_textview_not_found);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        this.mActivity = activity;
        try {
            // The cast makes the host declare ReturnPhotoList; a failure is rethrown with a
            // message that names the activity.
            returnPhotoList = (ReturnPhotoList) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement ReturnPhotoList");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.album_wall_layout, container, false);
        return mRootView;
    }



    @Override
    protected void refreshData() {

        // Builds a new task on every call, because an AsyncTask instance can be executed only
        // once.
        getTravelogDetailTask = new GetTravelogDetailTask(mFeedback, travelogId);
        AsyncTaskExecutor.executeConcurrently(getTravelogDetailTask, new String[] {});
    }



    /**
     * Inflates the header with no parent, keeps references to its views for updateHeadView and
     * attaches it to the list; it depends on width and mListViewComWidget being set already.
     */
    private void initHeadView() {

        mHeadLayout = (RelativeLayout) View.inflate(getActivity(), R.layout.activity_album_header_item,
                        null);
        RelativeLayout mHeadTopLayout = (RelativeLayout) mHeadLayout
                        .findViewById(R.id.activity_album_header_top_layout);
        mHeadCoverImageView = (ImageView) mHeadLayout.findViewById(R.id.activity_album_header_cover_imageview);
        mHeadAvatarImageView = (ProfileRoundImageView) mHeadLayout
                        .findViewById(R.id.activity_album_header_profileavatar_imageview);
        mHeadAvatarBoardImageView = (RoundImageView) mHeadLayout
                        .findViewById(R.id.activity_album_header_profileavatar_board_imageview);
        // Both the avatar and the board behind it are switched to circle drawing before any image
        // is loaded into them.
        mHeadAvatarImageView.setCircle();
        mHeadAvatarBoardImageView.setCircle();

        mHeadProfileTextView = (ProfileTextView) mHeadLayout
                        .findViewById(R.id.activity_album_header_profilename_textview);
        mHeadTitleTextView = (TextView) mHeadLayout.findViewById(R.id.activity_album_header_title_textview);
        mHeadDateTextView = (TextView) mHeadLayout.findViewById(R.id.activity_album_header_date_textview);
        mHeadLocationTextView = (TextView) mHeadLayout.findViewById(R.id.activity_album_header_location_textview);
        mHeadDateCountTextView = (TextView) mHeadLayout.findViewById(R.id.activity_album_header_datecount_textview);
        mHeadPicCountTextView = (TextView) mHeadLayout.findViewById(R.id.activity_album_header_piccount_textview);

        mHeadSourceTextView = (TextView) mHeadLayout.findViewById(R.id.activity_album_source_textview);
        // The cover area set on the next lines uses integer arithmetic: a 1080 px wide screen
        // gives 1080 * 9 / 16 = 607 px in height, with the .5 dropped.
        mHeadBgLayout = (RelativeLayout) mHeadLayout.findViewById(R.id.activity_album_header_bg_layout);
        // cover area keeps a 16:9 ratio of the screen width
        mHeadTopLayout.setLayoutParams(new RelativeLayout.LayoutParams(width, width * 9 / 16));

        // The header takes list position 0, so the post at index n of mPostList sits at list
        // position n + 1, which the scroll-to-post code in mFeedback relies on.
        mListViewComWidget.addHeaderView(mHeadLayout);

    }

    /**
     * A null travelog leaves the header as it was; otherwise this stores it in mTravelogVo, so the
     * settings screen and the travelog share see the same data the header shows.
     */
    private void updateHeadView(TravelogVo travelog) {
        if (travelog != null) {
            mTravelogVo = travelog;
            String nickName = "";
            String avatarUrl = "";

            // Without a creator, the name and avatar URL stay empty and the avatar loader still
            // runs with that empty URL; the profile targets are not set.
            if (travelog.getCreatedBy() != null) {
                nickName = travelog.getCreatedBy().getNickname();
                avatarUrl = travelog.getCreatedBy().getAvatar();
                mHeadAvatarImageView.setProfileId(travelog.getCreatedBy().getId(), "专辑头像");
                mHeadProfileTextView.setProfileId(travelog.getCreatedBy().getId(), "专辑头像");
				mHeadAvatarImageView.setProfileName(nickName);
            }

            mHeadProfileTextView.setText(nickName);
            ImageLoaderUtil.displayAvatarImage(avatarUrl, mHeadAvatarImageView);
            mHeadTitleTextView.setText(travelog.getName());
            // Missing cover, start date or source leave those views with whatever they showed
            // before, so a refresh never blanks them.
            if (travelog.getCover() != null) {
                ImageLoaderUtil.displayImageBig(travelog.getCover(), mHeadCoverImageView);
            }

            mHeadLocationTextView.setText(travelog.getDestination());
            if (travelog.getStartDate() != null) {
                mHeadDateTextView.setText(travelog.getStartDate().toString());
            }
            if (!StrUtils.isEmpty(travelog.getSource())) {
                mHeadSourceTextView.setText(getResources().getString(R.string.source) + travelog.getSource());
            }
            // A travelog with 3 days shows "3·" followed by the day text; if building that string
            // throws, the fallback text "·1" plus the day text is shown.
            try {
                mHeadDateCountTextView.setText(travelog.getTotalDays() + "·"
                                + getResources().getString(R.string.day));
            } catch (Exception e) {
                e.printStackTrace();
                mHeadDateCountTextView.setText("·1" + getResources().getString(R.string.day));
            }
            // Same pattern for photos: 24 photos shows "24·" followed by the piece text.
            mHeadPicCountTextView.setText(travelog.getPhotoNumber() + "·"
                            + getResources().getString(R.string.picpiece));
        }
    }

    /**
     * Owner's bar: it shows the add-post button and settings next to like, comment and share,
     * sends all of them to onClick, and writes the fetched like and comment counts. It runs on
     * every successful fetch and looks up the views again each time.
     */
    private void showMyActionLayout(TravelogVo travelogVo) {

        myActionLayout = (LinearLayout) mRootView.findViewById(R.id.travelogwall_add_my_bottom);
        myActionLayout.setVisibility(View.VISIBLE);

        myAddImageView = (ImageView) mRootView.findViewById(R.id.travelogwall_add_bottom);
        myAddImageView.setVisibility(View.VISIBLE);
        myAddImageView.setOnClickListener(this);

        mySettingTextView = (TextView) mRootView.findViewById(R.id.travelogwall_my_setting);
        mySettingTextView.setOnClickListener(this);

        myGreatTextView = (TextView) mRootView.findViewById(R.id.travelogwall_my_great);
        myGreatTextView.setOnClickListener(this);
        myGreatTextView.setText(travelogVo.getFavCount() + "");

        myCommentTextView = (TextView) mRootView.findViewById(R.id.travelogwall_my_comment);
        myCommentTextView.setText(travelogVo.getCommentCount() + "");
        myCommentTextView.setOnClickListener(this);

        myShareTextView = (TextView) mRootView.findViewById(R.id.travelogwall_my_share);
        myShareTextView.setOnClickListener(this);

    }

    /**
     * Visitor's bar with only like, comment and share; only the field of the bar that was shown
     * becomes non-null, which the later null checks use to tell the bars apart.
     */
    private void showOtherActionLayout(TravelogVo travelogVo) {

        otherActionLayout = (LinearLayout) mRootView.findViewById(R.id.travelogwall_add_other_bottom);
        otherActionLayout.setVisibility(View.VISIBLE);

        otherGreatTextView = (TextView) mRootView.findViewById(R.id.travelogwall_other_great);
        otherGreatTextView.setOnClickListener(this);
        otherGreatTextView.setText(travelogVo.getFavCount() + "");

        otherCommentTextView = (TextView) mRootView.findViewById(R.id.travelogwall_other_comment);
        otherCommentTextView.setOnClickListener(this);
        otherCommentTextView.setText(travelogVo.getCommentCount() + "");

        otherShareTextView = (TextView) mRootView.findViewById(R.id.travelogwall_other_share);
        otherShareTextView.setOnClickListener(this);
    }

    /**
     * Chooses the filled or outlined like icon from isCollected for each bar whose view exists and
     * writes travelogVo's count as its text; setBounds is needed because setCompoundDrawables
     * draws with the drawable's own bounds.
     */
    private void updateGreatImgStatus() {

        if (isCollected && myGreatTextView != null) {
            Drawable drawable = getResources().getDrawable(R.drawable.selector_icon_actionbar_greated);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            myGreatTextView.setCompoundDrawables(null, drawable, null, null);
            travelogVo.setFavCount(travelogVo.getFavCount());
            myGreatTextView.setText(String.valueOf(travelogVo.getFavCount()));
        } else if (myGreatTextView != null) {
            Drawable drawable = getResources().getDrawable(R.drawable.selector_icon_actionbar_great);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            myGreatTextView.setCompoundDrawables(null, drawable, null, null);
            travelogVo.setFavCount(travelogVo.getFavCount());
            myGreatTextView.setText(String.valueOf(travelogVo.getFavCount()));
        }
        if (isCollected && otherGreatTextView != null) {
            Drawable drawable = getResources().getDrawable(R.drawable.selector_icon_actionbar_greated);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            otherGreatTextView.setCompoundDrawables(null, drawable, null, null);
            travelogVo.setFavCount(travelogVo.getFavCount());
            otherGreatTextView.setText(String.valueOf(travelogVo.getFavCount()));
        } else if (otherGreatTextView != null) {
            Drawable drawable = getResources().getDrawable(R.drawable.selector_icon_actionbar_great);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            otherGreatTextView.setCompoundDrawables(null, drawable, null, null);
            travelogVo.setFavCount(travelogVo.getFavCount());
            otherGreatTextView.setText(String.valueOf(travelogVo.getFavCount()));
        }
    }

    /**
     * Handles only request codes 0 and 2 with RESULT_OK; every other result is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An image result of 3 gives list position 3 + 2 = 5; with NEED_REFRESH it is stored in
        // refreshedPosition, otherwise the list jumps to it at once.
        if (requestCode == REQUESTCODE0 && resultCode == Activity.RESULT_OK && data != null) {
            boolean refresh = data.getBooleanExtra("NEED_REFRESH", false);
            if (refresh) {
                refreshedPosition = data.getIntExtra("image_view", shouldPosition) + 2;
            } else {
                mListViewComWidget.setSelection(data.getIntExtra("image_view", shouldPosition) + 2);
            }
        } else if (requestCode == REQUESTCODE2 && resultCode == Activity.RESULT_OK) {
            // The edited travelog replaces the header contents; updateHeadView does nothing if the
            // extra is missing.
            TravelogVo updatedTravelogVo = (TravelogVo) data
                            .getSerializableExtra("Intent_EditTravelogActivity_Travelog");
            updateHeadView(updatedTravelogVo);
        }
    }



    /**
     * Fetches again on every resume, so changes made in the post, comment and edit screens appear
     * on return.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshData();
    }

    @SuppressLint("NewApi")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // New post for this travelog: the travelog id goes in the post-id extra, and the name
            // is added only after a fetch has filled travelogVo.
            case R.id.travelogwall_add_bottom :
                Intent intent = new Intent(getActivity(), PostImageSelectActivity.class);
                intent.putExtra("com.briralix.op.hiker.post.edit.post.id", travelogId);
                intent.putExtra("com.briralix.op.hiker.post.edit.post.is.from.home", false);
                if (travelogVo != null) {
                    intent.putExtra("com.briralix.op.hiker.post.edit.post.name", travelogVo.getName());
                }
                startActivity(intent);
            	UMengUtil.sendPostStart(getActivity(), "专辑");
                break;
            case R.id.travelogwall_my_setting :
                // The result of this screen comes back as REQUESTCODE2 and redraws the header in
                // onActivityResult.
                Intent intent1 = new Intent(getActivity(), EditTravelogActivity.class);
                intent1.putExtra("Intent_EditTravelogActivity_Travelog", mTravelogVo);
                startActivityForResult(intent1, REQUESTCODE2);
                break;
            case R.id.travelogwall_my_great :
            case R.id.travelogwall_other_great :

                // In the traveler role the tap only opens login, and even that only when the host
                // is a BaseActivity; no like is sent.
                if (HiKingApp.getRole() == HiKingApp.Role.TRAVLER) {
                    if (getActivity() instanceof BaseActivity) {
                        ((BaseActivity) getActivity()).showLoginActivity();
                    }
                    return;
                }

                // animate the great icon
                if (Build.VERSION.SDK_INT > 11) {

                    Animator.AnimatorListener animatorListener = new Animator.AnimatorListener() {

                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // animate() leaves the view at its end values (scale 1.5, alpha 0.3),
                            // so the end listener puts it back to normal; the owner's view is
                            // preferred whenever both exist.
                            if (myGreatTextView != null) {
                                myGreatTextView.setScaleX(1);
                                myGreatTextView.setScaleY(1);
                                myGreatTextView.setAlpha(1);
                            } else if (otherGreatTextView != null) {
                                otherGreatTextView.setScaleX(1);
                                otherGreatTextView.setScaleY(1);
                                otherGreatTextView.setAlpha(1);
                            }
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }
                    };

                    if (myGreatTextView != null) {
                        myGreatTextView.animate().scaleX(1.5f).scaleY(1.5f).alpha(0.3f)
                                        .setListener(animatorListener).start();
                    } else if (otherGreatTextView != null) {
                        otherGreatTextView.animate().scaleX(1.5f).scaleY(1.5f).alpha(0.3f)
                                        .setListener(animatorListener).start();
                    }
                }

                // The change is made locally before the task answers: with 10 likes and not liked,
                // a tap starts CollectedTravelogTask, shows 11 and sets isCollected to true. The
                // collect branch of mFeedback takes no action, while a failed cancel is undone
                // there.
                if (!isCollected) {
                    collectedTravelogTask = new CollectedTravelogTask(mFeedback, travelogId);
                    AsyncTaskExecutor.executeConcurrently(collectedTravelogTask, new String[] {});
                	UMengUtil.sendLogFavoriteEvent(getActivity(), getActivity().getIntent().getStringExtra("TRAVELOGNAME"));
                    travelogVo.setFavCount(travelogVo.getFavCount() + 1);
                } else {
                    cancelCollectedTravelogTask = new CancelCollectedTravelogTask(mFeedback, travelogId);
                    AsyncTaskExecutor.executeConcurrently(cancelCollectedTravelogTask, new String[] {});
                    travelogVo.setFavCount(travelogVo.getFavCount() - 1);
                }
                isCollected = !isCollected;
                // Redraws the icon and count of both bars from the new isCollected and count.
                updateGreatImgStatus();

                break;
            case R.id.travelogwall_my_comment :
            case R.id.travelogwall_other_comment :
                // Opens the travelog's comment list with the trail id, travelog id and name from
                // the launching intent, with the tip flag turned off.
                Intent intentLog = new Intent(getActivity(), TrailLogComentActivity.class);
                intentLog.putExtra("TRAIL_ID", mTrailId);
                intentLog.putExtra("TRAILLOGID", travelogId);
                intentLog.putExtra("TRAILNAME",
                     getActivity().getIntent().getStringExtra("TRAVELOGNAME"));
                intentLog.putExtra("com.briralix.hiker.trail.log.comment.need.tip", false);
                startActivity(intentLog);
                break;
            case R.id.travelogwall_my_share :
            case R.id.travelogwall_other_share :
                // Shares the whole travelog; the analytics event uses the name from the launching
                // intent, not the fetched one.
                showShareDialog();
                UMengUtil.sendLogShareClickEvent(getActivity(), getActivity().getIntent().getStringExtra("TRAVELOGNAME"));
                break;
            default :
                break;
        }
    }

    /**
     * Toggles the post's like without waiting for SendFavoritePostTask and moves the post's count
     * one step in the same direction. The travelog bar's number moves by one step too, parsed from
     * its current text.
     */
    @Override
    public void onGoodClicked(View view, TextView textView, PostLiveVoEntity post, int position) {
        SendFavoritePostTask sendFavoritePostTask = new SendFavoritePostTask(post, mFeedback);
        AsyncTaskExecutor.executeConcurrently(sendFavoritePostTask, new String[] {});
        post.setLike(!post.isLike());
        if (post.isLike()) {
            post.setFavCount(post.getFavCount() + 1);
        } else {
            post.setFavCount(post.getFavCount() - 1);
        }

        if (post.isLike()) {
            view.setBackgroundResource(R.drawable.bg_plaza_live_item_pressed);
            Drawable drawble = getResources().getDrawable(R.drawable.icon_greated_64x64);
            drawble.setBounds(0, 0, drawble.getMinimumWidth(), drawble.getMinimumHeight());
            textView.setCompoundDrawables(drawble, null, null, null);
            textView.setTextColor(getResources().getColor(R.color.white));
            textView.setText("已赞");
            // isShown is true only for a visible, attached bar, so a bar that was never shown is
            // skipped; the text holds a number written by the show methods or
            // updateGreatImgStatus, so "12" becomes "13".
            if (otherActionLayout != null && otherActionLayout.isShown()) {
                otherGreatTextView.setText(String.valueOf(Integer.valueOf(otherGreatTextView.getText()
                                .toString()) + 1));
            }
            if (myActionLayout != null && myActionLayout.isShown()) {
                myGreatTextView.setText(String.valueOf(Integer.valueOf(myGreatTextView.getText().toString()) + 1));
            }
        } else {
            view.setBackgroundResource(R.drawable.plaza_live_item_bottom_selector);
            Drawable drawble = getResources().getDrawable(R.drawable.icon_great_gray_60x60);
            drawble.setBounds(0, 0, drawble.getMinimumWidth(), drawble.getMinimumHeight());
            textView.setCompoundDrawables(drawble, null, null, null);
            textView.setTextColor(getResources().getColor(R.color.common_black));
            textView.setText("赞");
            if (otherActionLayout != null && otherActionLayout.isShown()) {
                otherGreatTextView.setText(String.valueOf(Integer.valueOf(otherGreatTextView.getText()
                                .toString()) - 1));
            }
            if (myActionLayout != null && myActionLayout.isShown()) {
                myGreatTextView.setText(String.valueOf(Integer.valueOf(myGreatTextView.getText().toString()) - 1));
            }
        }
        // Rebinds the rows, so the row for this post redraws from its updated like flag and count.
        travelogPostAdapter.notifyDataSetChanged();

    }

    /**
     * needComment decides whether the comment screen opens with its input showing; the result
     * comes back as REQUEST_ADD_COMMENT.
     */
    @Override
    public void onCommentClicked(PostLiveVoEntity post, boolean needComment) {
        Intent intent = new Intent(getActivity(), PostCommentActivity.class);
        PostCommentModel model = post.getPhotoCommentModel();
        intent.putExtra("com.briralix.op.hiker.post.comment.post", model);
        intent.putExtra("com.briralix.op.hiker.post.comment.post.show.input", needComment);
        intent.putExtra("com.briralix.op.hiker.post.comment.post.need.log.tip", false);
        startActivityForResult(intent, REQUEST_ADD_COMMENT);
    }

    @Override
    public void onShareClicked(PostLiveVoEntity post) {
        sharePost(post);
    }

    /**
     * Flattens the photo models of all posts into one list for the image viewer and converts the
     * tapped image into an index across that list. With posts A (3 photos), B (2) and C, tapping
     * image 1 of C gives 3 + 2 + 1 = 6. If the post is not in mPostList, the index stays 0.
     */
    @Override
    public void onImageViewClicked(PostLiveVoEntity post, int imageIndex) {
        ArrayList<PostCommentModel> postCommentModels = new ArrayList<PostCommentModel>();
        int currentItem = 0;
        for (PostLiveVoEntity p : mPostList) {
            // At the moment of the match, postCommentModels holds only the models of the preceding
            // posts, because each post's model is added after this check.
            if (post.getId() == p.getId()) {
                // index of the clicked image across the photos of all preceding posts
                for (int j = 0; j < postCommentModels.size(); j++) {
                    currentItem += postCommentModels.get(j).getListPhotos().size();
                }
                currentItem += imageIndex;
            }
            PostCommentModel model = p.getPhotoCommentModel();
            // Every model is stamped with this travelog's id before it is handed to the viewer.
            model.setTravelogId(travelogId);
            postCommentModels.add(model);
        }
        Intent intent = new Intent(getActivity(), PostCommentImageActivity.class);
        intent.putExtra("com.briralix.op.hiker.post.comment.image.current", currentItem);
        intent.putParcelableArrayListExtra(
            "com.briralix.op.hiker.post.comment.image.photos", postCommentModels);
        startActivity(intent);
    }

    @Override
    public void onMoreClicked(View v, final PostLiveVoEntity post, int position) {
        // Popup with three rows added in order edit, share, delete; onItemClick relies on that
        // order, so positions 0, 1 and 2 must stay matched to it.
        final PopupWinWidget winWidget = new PopupWinWidget(getActivity(), 266, false,
                        R.layout.popup_win_widget_travelog_item, true);
        List<Popup> list = new ArrayList<Popup>();
        Popup editPopup = new Popup();
        editPopup.setText("编辑");
        list.add(editPopup);
        Popup sharePopup = new Popup();
        sharePopup.setText("分享");
        list.add(sharePopup);
        Popup deletePopup = new Popup();
        deletePopup.setText("删除");
        list.add(deletePopup);
        winWidget.addItems(list);
        winWidget.setBackground(R.drawable.selector_bg_dropdown);
        winWidget.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                winWidget.dismiss();
                switch (position) {
                    case 0 :
                        // Opens the post editor in edit mode with this post's model, the travelog
                        // id and, once fetched, the travelog name.
                        Intent intentEdit = new Intent(getActivity(), PostCreateActivity.class);
                        intentEdit.putExtra("com.briralix.op.hiker.post.is.edit.post", true);
                        intentEdit.putExtra("com.briralix.op.hiker.post.edit.post", post.getPhotoCommentModel());
                        intentEdit.putExtra("com.briralix.op.hiker.post.edit.post.id", travelogId);
                        intentEdit.putExtra("com.briralix.op.hiker.post.edit.post.is.from.home", false);
                        if (travelogVo != null) {
                            intentEdit.putExtra("com.briralix.op.hiker.post.edit.post.name", travelogVo.getName());
                        }
                        startActivity(intentEdit);
                        break;
                    case 1 :
                        sharePost(post);
                        break;
                    case 2 :

                        // Deletion runs only after the dialog is confirmed; cancelling leaves
                        // everything unchanged.
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),
                                        R.style.Tubu_Dialog_Alert_Light);
                        builder.setTitle("提醒");
                        builder.setMessage("要删除帖子及相关照片吗？");
                        builder.setNegativeButton("取消", null);
                        builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The progress dialog stays up until mFeedback dismisses it on the
                                // delete result, and willDeletePost is set before the task starts
                                // so that result knows which row to drop.
                                startProgressDialog("", false);
                                willDeletePost = post;
                                DeletePostTask deletePostTask = new DeletePostTask(mFeedback, post.getId());
                                AsyncTaskExecutor.executeConcurrently(deletePostTask, new String[] {});
                            }
                        });
                        builder.show();

                        break;
                    default :
                        break;
                }
            }
        });

        // Places the popup above the tapped view, using screen coordinates of the anchor.
        int mWindowLeft;
        int mWindowTop;
        final int[] mScreenLocation = new int[2];
        v.getLocationOnScreen(mScreenLocation);
        mWindowLeft = mScreenLocation[0];
        mWindowTop = mScreenLocation[1];
        SysLog.debug(1, AlbumWallFragment.class.getSimpleName(), "[v mWindowLeft:" + mWindowLeft + "v mWindowTop:"
                        + mWindowTop + "]");
        // scroll the list down when the popup would not fit above the anchor
        int offY = mWindowTop - ViewUtil.getPixels(140.0f, getActivity());
        if (offY <= 0) {
            mListViewComWidget.smoothScrollBy(mWindowTop - ViewUtil.getPixels(267.0f, getActivity()), 500);
        }
        // The location is read again before showing, and the popup is placed 140 converted units
        // above the anchor's left and top.
        v.getLocationOnScreen(mScreenLocation);
        winWidget.showAsLocation(v, Gravity.LEFT | Gravity.TOP, mScreenLocation[0], mScreenLocation[1]
                        - ViewUtil.getPixels(140.0f, getActivity()));
    }

    /**
     * Opens the share dialog for one post; on a platform choice it builds the travelog link (trail
     * id fixed at 0), takes the first photo as image and the description as text.
     */
    private void sharePost(final PostLiveVoEntity post) {
        // 分享相关内容
        ShareDialog dialog = new ShareDialog(getActivity(), R.style.se_share_dialog);
        dialog.show(getActivity(), new ShareDialog.OnFinishListener() {

            @Override
            public void onFinishClicked(String platForm) {
                // These values go into fields rather than locals because the brief-task branch of
                // mFeedback finishes the share later with them.
                mPlatform = platForm;

                webUrl = HttpRequest.REQUEST_SHARE_URL + "/trail/" + 0 + "/log/" + travelogId
                                + "?tubu_ch=2";
                imagePathShare = null;
                if (post.getPhotos() != null && post.getPhotos().size() != 0) {
                    imagePathShare = post.getPhotos().get(0).getPicture();
                }

                word = post.getDescription();

                // Both image and text present shares at once; if either is empty, GetPostBriefTask
                // is started and mFeedback fills only the empty part from the travelog brief.
                if (!StrUtils.isEmpty(imagePathShare) && !StrUtils.isEmpty(word)) {
                    sharePost(mPlatform, webUrl, imagePathShare, word);
                } else {
                    // missing image or text is filled in from the travelog brief
                    startProgressDialog("", false, false);
                    GetPostBriefTask getPostBriefTask = new GetPostBriefTask(mFeedback, travelogId);
                    AsyncTaskExecutor.executeConcurrently(getPostBriefTask, new String[] {});
                }
            }
        });
    }

    /**
     * 分享
     */

    private void sharePost(String platForm, String webUrl, String imagePath, String word) {
        // Builds the share payload for each platform key: weibo puts the text with the link
        // appended into the content, wechat_friend uses the text as title, wechat_friend_circle
        // puts everything in the title, and qzone and qq put it in the content. Any other key
        // shares nothing. All of them report to mUMengShareListener.
        if (platForm.equals("weibo")) {
			String content = word;
            SnsInfo snsInfo = new SnsInfo();
            snsInfo.mContent = content + webUrl;
            snsInfo.mTitle = "";
            snsInfo.mLink = webUrl;
            snsInfo.mImage = imagePath;
            ShareDialog.shareContent(getActivity(), UMengSocialUtil.PLATFORM_SINA, snsInfo, mUMengShareListener);
        } else if (platForm.equals("wechat_friend")) {
            String title = word;
            String content = "";
            SnsInfo snsInfo = new SnsInfo();
            snsInfo.mTitle = title;
            snsInfo.mContent = content;
            snsInfo.mLink = webUrl;
            snsInfo.mImage = imagePath;
            ShareDialog.shareContent(getActivity(), UMengSocialUtil.PLATFORM_WEIXIN, snsInfo, mUMengShareListener);
        } else if (platForm.equals("wechat_friend_circle")) {
            String title = word;
            String content = "";
            SnsInfo snsInfo = new SnsInfo();
            snsInfo.mTitle = title + content;
            snsInfo.mContent = "";
            snsInfo.mLink = webUrl;
            snsInfo.mImage = imagePath;
            ShareDialog.shareContent(getActivity(), UMengSocialUtil.PLATFORM_WEIXIN_CIRCLE, snsInfo, mUMengShareListener);
        } else if (platForm.equals("qzone")) {
			 String content = word;
	            SnsInfo snsInfo = new SnsInfo();
	            snsInfo.mContent = content;
	            snsInfo.mTitle = "";
	            snsInfo.mLink = webUrl;
	            snsInfo.mImage = imagePath;
	            ShareDialog.shareContent(getActivity(), UMengSocialUtil.PLATFORM_QZONE, snsInfo, mUMengShareListener);
        } else if (platForm.equals("qq")) {
			 String content = word;
	            SnsInfo snsInfo = new SnsInfo();
	            snsInfo.mContent = content;
	            snsInfo.mTitle = "";
	            snsInfo.mLink = webUrl;
	            snsInfo.mImage = imagePath;
	            ShareDialog.shareContent(getActivity(), UMengSocialUtil.PLATFORM_QQ, snsInfo, mUMengShareListener);
        }
    }

    /**
     * Acts only when a profile id is set or the message is 3, 4 or 8; msg.obj must then be an
     * Integer, and it becomes position.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
	@Override
	public void handleMessage(Message msg) {
	    if (HiKingApp.getProfileID() > 0 || msg.what == 3
			    || msg.what == 8 || msg.what == 4) {
		position = ((Integer) msg.obj).intValue();
		// Drops any queued messages with the same what, so a burst of identical messages is
		// handled once.
		mHandler.removeMessages(msg.what);
		switch (msg.what) {
			// Only message 3 does work, by starting sharePhoto; the other accepted values only
			// update position.
			case 3 :
				sharePhoto();
				break;
			default :
				break;
		}
	}
    }
    };
    
    /**
	 * AlbumWallFragment的分享单张图片的方法
	 */
	public class MyThread extends AsyncTask<String,String,Bitmap> {
		/**
		 * The background step does no work and returns the bitmap passed to the constructor.
		 */
		Bitmap bitmap; // 要分享的图片的
		String imageUrl; // 图片路径
		IFeedback mFeedback;
		/**
		 * Must match the id string mFeedback checks with equals, which is case-sensitive for this
		 * branch.
		 */
		static final String FEED_BACK_MYTHREAD = "FEED_BACK_MYTHREAD";

	    
		MyThread(IFeedback feedback,Bitmap mBitmap ,String str){
			bitmap = mBitmap;
			imageUrl = str;
			mFeedback = feedback;
		}
		
		@Override
		protected Bitmap doInBackground(String... params) {
			// Returns the bitmap given at construction, so the task only delays the feedback call
			// until the executor has run it.
			return bitmap;
		}
		
		// 加载后处理
		@Override
		protected void onPostExecute(Bitmap bitmap){
			super.onPostExecute(bitmap);
			// The FEED_BACK_MYTHREAD branch of mFeedback does not read the bitmap; it shows the
			// travelog share dialog, or a toast when no travelog has been loaded into the header.
			mFeedback.onFeedback(FEED_BACK_MYTHREAD, true, bitmap);
		}
	}
	
	/**
	 * Starts MyThread on the shared executor; the visible effect is the share dialog opened
	 * through mFeedback.
	 */
	public void sharePhoto() {
		//连接到mFeedback
		Bitmap bitmap2 = new BitmapDrawable().getBitmap();
		MyThread thread = new MyThread(mFeedback,bitmap2,imagePath);
		AsyncTaskExecutor.executeConcurrently(thread, new String[] {});

	}

    @Override
    public void onReportClicked(PostLiveVoEntity post) {
    }


    /**
     * Listener for post shares; only a completion code of 200 shows the success toast, and other
     * codes are silent.
     */
    UMengSocialUtil.UMengShareListener mUMengShareListener = new UMengSocialUtil.UMengShareListener() {

        @Override
        public void onStart() {

        };

        @Override
        public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {

            if (eCode == 200) {
                ToastUtil.showShortToast("分享成功");
            }
        };
    };

    /**
     * 显示分享专辑的对话框
     */
   public void showShareDialog() {
        // Shares the whole travelog: the link uses mTrailId and travelogId, the image is
        // imagePath, and the text is built from mTravelogVo's creator name, title, day count and
        // photo count. A missing creator shares nothing. There are no qzone or qq branches, so
        // those choices do nothing here.
        ShareDialog dialog = new ShareDialog(getActivity(), R.style.se_share_dialog);
        dialog.show(getActivity(), new ShareDialog.OnFinishListener() {

            @Override
            public void onFinishClicked(String platForm) {
                AlbumWallFragment.this.platForm = platForm;
                String webUrl = HttpRequest.REQUEST_SHARE_URL + "/trail/" + mTrailId + "/log/" + travelogId
                                + "?tubu_ch=2";
                // The four placeholders are filled in order with the creator's nickname, the
                // travelog name, the total days and the photo count, and the link is appended
                // after the text.
                if (platForm.equals("weibo") && mTravelogVo.getCreatedBy() != null) {
					String content = String.format(
								"记下每一次徒步的随行风景，留住每一次徒步的珍贵经历，我在看@%s 的#徒步日志# "
										+ "『%s』 [%s天/%s图]。" + "海量攻略，美人美景，尽收眼底。不能出行的时候，我用手机和你一起『徒步去』！"
										+ "@徒步去旅行官方微博 ", mTravelogVo.getCreatedBy().getNickname(),
								mTravelogVo.getName(), mTravelogVo.getTotalDays(),
								mTravelogVo.getPhotoNumber());
					SnsInfo snsInfo = new SnsInfo();
					snsInfo.mContent = content + webUrl;
					snsInfo.mTitle = "";
					snsInfo.mLink = webUrl;
					snsInfo.mImage = imagePath;
					// Unlike mUMengShareListener, this listener shows the success toast for any
					// completion code.
					ShareDialog.shareContent(getActivity(), UMengSocialUtil.PLATFORM_SINA, snsInfo, new UMengSocialUtil.UMengShareListener() {
	
						@Override
						public void onStart() {
	
						};
	
						@Override
						public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {

							ToastUtil.showShortToast("分享成功");

						};
					});
                } else if (platForm.equals("wechat_friend")) {
                    if (mTravelogVo.getCreatedBy() != null) {
						// For wechat_friend the creator goes in the title and the name with the
						// day and photo counts goes in the content.
						String title = "推荐@" + mTravelogVo.getCreatedBy().getNickname() + "的徒步日志";
                        String content = String.format(
						     		"『%s』[%s天/%s图]", mTravelogVo.getName(),
							mTravelogVo.getTotalDays(), mTravelogVo.getPhotoNumber());
						SnsInfo snsInfo = new SnsInfo();
						snsInfo.mTitle = title;
						snsInfo.mContent = content;
						snsInfo.mLink = webUrl;
						snsInfo.mImage = imagePath;
						ShareDialog.shareContent(getActivity(), UMengSocialUtil.PLATFORM_WEIXIN, snsInfo, new UMengSocialUtil.UMengShareListener() {

                                @Override
                                public void onStart() {

                                }

                                @Override
								public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {

									ToastUtil.showShortToast("分享成功");

                                }
                            });
                        }
                } else if (platForm.equals("wechat_friend_circle")) {
                    if (mTravelogVo.getCreatedBy() != null) {
						// For wechat_friend_circle the title and the formatted counts are joined
						// into the title alone, with empty content.
						String title = "推荐@" + mTravelogVo.getCreatedBy().getNickname()
							+ "的#徒步日志#";
						String content = String.format( "『%s』[%s天/%s图]",
								mTravelogVo.getName(),
								mTravelogVo.getTotalDays(),
							mTravelogVo.getPhotoNumber());
						SnsInfo snsInfo = new SnsInfo();
						snsInfo.mTitle = title + content;
						snsInfo.mContent = "";
						snsInfo.mLink = webUrl;
						snsInfo.mImage = imagePath;
						ShareDialog.shareContent(getActivity(), UMengSocialUtil.PLATFORM_WEIXIN_CIRCLE, snsInfo, new UMengSocialUtil.UMengShareListener() {

                                @Override
                                public void onStart() {

                                }

                                @Override
								public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {

									ToastUtil.showShortToast("分享成功");

                                }
                            });
                        }
                }
            }
        });
    }

    /**
     * Contract the host activity must meet; onAttach fails with ClassCastException when it does
     * not.
     */
    public interface ReturnPhotoList {

        public void getPhotoList(List<Photo> photoList);
    }
    /**
     * Only the detail fetch is cancelled. cancel(false) lets a running background step finish, but
     * AsyncTask then skips onPostExecute for it; the other tasks rely on the guard at the top of
     * mFeedback.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        System.err.println("onDestroy");
        if (getTravelogDetailTask != null && !getTravelogDetailTask.isCancelled()) {
            getTravelogDetailTask.cancel(false);
            getTravelogDetailTask = null;
        }
    }

	/**
	 * Single callback for every task started here, dispatched on the feedback id string; each path
	 * returns false.
	 */
	private IFeedback mFeedback = new IFeedback() {

        @Override
		public boolean onFeedback(String feedbackId, boolean result, Object feedback) {

			// Results that arrive after the activity starts finishing or the fragment detaches are
			// dropped before any view is touched.
			if (mActivity == null || mActivity.isFinishing() || isDetached()) {
                return false;
            }
            // Every result that passes the guard closes this fragment's progress dialog and, in
            // TravelogWallActivity, the host's dialog as well.
            dismissProgressDialog();
			if (mActivity instanceof TravelogWallActivity) {
				((TravelogWallActivity) mActivity).dismissProgressDialog();
			}

		if (feedbackId.equals("FEED_BACK_MYTHREAD")) {

				if (isAdded()) {
					if (mTravelogVo == null) {
						showShortToast(getString(R.string.album_wall_fragment_can_not_share));
					} else {
						showShareDialog();
					}
				}

		} else if (feedbackId.equalsIgnoreCase("FEED_BACK_GetTravelogDetailTask")) {
                // The list is made visible on any detail result, success or failure.
                mListViewComWidget.setVisibility(View.VISIBLE);

                NetResult<TravelogVo> netresult = (NetResult<TravelogVo>) feedback;
                if (netresult.isSuccess()) {
                    travelogVo = netresult.getObject();
                    // The creator's id is compared with the logged-in profile id: a match gets the
                    // owner's bar with add and settings, and anything else, including a missing
                    // creator, gets the visitor's bar.
                    if (travelogVo.getCreatedBy() != null
                                    && travelogVo.getCreatedBy().getId().equals(HiKingApp.getProfileID())) {
                        showMyActionLayout(travelogVo);
                    } else {
                        showOtherActionLayout(travelogVo);
                    }

                    // The server's like state replaces any local toggle on every fetch, and the
                    // icons are redrawn from it.
                    isCollected = travelogVo.isFav();
                    updateGreatImgStatus();

                    if (travelogVo.getCover() != null) {
                        // Without a cover, imagePath keeps its previous value.
                        imagePath = travelogVo.getCover();
                    }
                    // Cleared before refilling, so the two fetches at start-up and every fetch on
                    // resume leave one copy of each post.
                    mPostList.clear();
                    // The fetched travelog's posts fill the wall.
                    if (travelogVo.getPostLiveVos() != null) {
                        for (PostLiveVo post : travelogVo.getPostLiveVos()) {
                            PostLiveVoEntity entity = new PostLiveVoEntity();
                            entity.from(post);
                            mPostList.add(entity);
                        }
                    }

                    travelogPostAdapter.notifyDataSetChanged();
                    // With a requested post id the list scrolls to it once. If the post is third
                    // in mPostList, i reaches 3, matching its list position behind the header.
                    if (mPostId > 0) {
                        // list position of the requested post; the header view takes position 0
                        int i = 1;
                        for (PostLiveVoEntity post : mPostList) {
                            final int k = i;
                            if (post.getId().equals(mPostId)) {
                                // The 100 ms delay lets the list lay out the new rows first; the
                                // row then sits 40 px below the list's top edge.
                                mListViewComWidget.postDelayed(new Runnable() {

                                    @Override
                                    public void run() {
                                        mListViewComWidget.setSelectionFromTop(k, 40);
                                    }
                                }, 100);
                                // Reset so later refreshes from onResume do not jump back to this
                                // post.
                                mPostId = 0;
                                break;
                            }
                            i++;
                        }
                    }

                    // The header is redrawn after the list, which also sets mTravelogVo for the
                    // share and settings actions.
                    updateHeadView(travelogVo);

                } else {
                    // Either of these two status codes shows the not-found text in front of the
                    // list; any other failure offers a reload when nothing has loaded yet, and
                    // otherwise shows a network toast and keeps the old content.
                    if (netresult.getStatusCode() == 201404
                                    || netresult.getStatusCode() == 201410) {
                        mTextViewNotFount.setVisibility(View.VISIBLE);
                        mTextViewNotFount.bringToFront();
                    } else {
                        if (mTravelogVo == null) {
                            showReloadDialog();
                        } else {
                            ToastUtil.showShortToast(R.string.toast_network_error);
                        }
                    }
                }
            } else if (feedbackId.equalsIgnoreCase("FEED_BACK_COLLECTEDTRAVELOGTASK")) {
                // Both success and failure of a collect leave the local like state as onClick set
                // it.
                NetResult<Long> netresult = (NetResult<Long>) feedback;
                if (netresult.isSuccess()) {
                }
            } else if (feedbackId.equalsIgnoreCase("FEED_BACK_CANCELCOLLECTEDTRAVELOGTASK")) {// 取消收藏
                NetResult<String> netresult = (NetResult<String>) feedback;
                // Flipping isCollected back and moving the count one step in the matching
                // direction undoes the change made in onClick: liked with 11, a tap gives 10 and
                // false, and a failed cancel gives true and 11 again.
                if (!netresult.isSuccess()) {
                    isCollected = !isCollected;
                    if (travelogVo != null) {
                        // 取消收藏失败则自增数+1
                        if (isCollected) {
                            travelogVo.setFavCount(travelogVo.getFavCount() + 1);
                            if (myGreatTextView != null) {
                                myGreatTextView.setText(String.valueOf(travelogVo.getFavCount()));
                            }
                            // 取消收藏失败则自减数-1
                        } else {
                            travelogVo.setFavCount(travelogVo.getFavCount() - 1);
                            if (myGreatTextView != null) {
                                myGreatTextView.setText(String.valueOf(travelogVo.getFavCount()));
                            }
                        }
                    }
                    updateGreatImgStatus();

                }
            } else if (feedbackId.equalsIgnoreCase("FEED_BACK_DeleteTravelogTask")) {
                // A deleted travelog closes the hosting activity.
                getActivity().finish();
            } else if (feedbackId.equalsIgnoreCase("FEED_BACK_DeletePostTask")) {
                NetResult<String> netresult = (NetResult<String>) feedback;
                if (netresult.isSuccess()) {
                    // Removes the recorded post only on success; a failed delete leaves the row
                    // and just closes the progress dialog.
                    mPostList.remove(willDeletePost);
                    travelogPostAdapter.notifyDataSetChanged();
                }
			} else if ("FEED_BACK_POST_GET_BRIEF_TASK".equals(feedbackId)) {
                dismissProgressDialog();
                NetResult<TravelogBriefVo> netResult = (NetResult<TravelogBriefVo>) feedback;
                if (netResult.isSuccess()) {
                    // This local variable hides the travelogVo field; it is the brief, used only
                    // to fill the parts of the pending share that are empty.
                    TravelogBriefVo travelogVo = netResult.getObject();
                    if (StrUtils.isEmpty(imagePathShare)) {
						imagePathShare = travelogVo.getCover();
                    }
                    if (StrUtils.isEmpty(word)) {
                        word = travelogVo.getName();
                    }
						// Finishes the pending post share with the platform and link stored when
						// the share dialog closed.
						sharePost(mPlatform, webUrl, imagePathShare, word);
				} else {
					ToastUtil.showShortToast(R.string.common_net_unvaluable);
				}

			}
            return false;
        }
    };

}
