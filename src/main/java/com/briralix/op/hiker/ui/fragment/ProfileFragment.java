/*
 * Shows a user's profile page as one ListView: two header views carry the avatar, follow counts,
 * blurred background and entry points, the ProfileAdapter rows list the user's travelogs, and a
 * footer links to wished or visited trails and favorites. profileId comes from the host activity's
 * intent and defaults to the logged-in user; isSelf decides whether editing, deleting, the message
 * badge and the background change are offered. Network work is wrapped in task objects run by
 * AsyncTaskExecutor, and each task reports through the shared mFeedback callback by key, which
 * then fills mProfile, mList and the views. A broadcast receiver patches the upload state of rows
 * in mList. Pulling the list down stretches the first header and re-blurs the background, with
 * blur radii queued and processed one at a time.
 */
package com.briralix.op.hiker.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.briralix.analytics.util.StringUtil;
import com.briralix.op.hiker.HiKingApp;
import com.briralix.op.hiker.R;
import com.briralix.op.hiker.database.ProfileDaoImpl;
import com.briralix.op.hiker.database.UserTravelogVoDaoImpl;
import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.feedback.UpdateMessageCountInterface;
import com.briralix.op.hiker.lib.log.SysLog;
import com.briralix.op.hiker.model.Profile;
import com.briralix.op.hiker.model.UserTravelogVo;
import com.briralix.op.hiker.net.http.NetResult;
import com.briralix.op.hiker.task.AsyncTaskExecutor;
import com.briralix.op.hiker.task.CancelFollowTask;
import com.briralix.op.hiker.task.DeleteTravelogTask;
import com.briralix.op.hiker.task.FollowTask;
import com.briralix.op.hiker.task.GetProfileInfoTask;
import com.briralix.op.hiker.task.GetUserTrailVOListTask;
import com.briralix.op.hiker.task.UpdateCoverTasker;
import com.briralix.op.hiker.ui.BaseActivity;
import com.briralix.op.hiker.ui.DashboardActivity;
import com.briralix.op.hiker.ui.activity.ActivityCollectedActivity;
import com.briralix.op.hiker.ui.activity.ImageFetchActivity;
import com.briralix.op.hiker.ui.adapter.ProfileAdapter;
import com.briralix.op.hiker.ui.profile.CollectedActivity;
import com.briralix.op.hiker.ui.profile.FansActivity;
import com.briralix.op.hiker.ui.profile.FollowsActivity;
import com.briralix.op.hiker.ui.profile.MessageActivity;
import com.briralix.op.hiker.ui.profile.ProfileActivityActivity;
import com.briralix.op.hiker.ui.profile.ProfileEditActivity;
import com.briralix.op.hiker.ui.profile.ProfileFavoriteActivity;
import com.briralix.op.hiker.ui.profile.ProfileTrailActivity;
import com.briralix.op.hiker.ui.profile.ProfileTravelogListActivity;
import com.briralix.op.hiker.ui.profile.UserBBSListActivity;
import com.briralix.op.hiker.ui.profile.UserFavoriteBBSListActivity;
import com.briralix.op.hiker.ui.setting.SettingActivity;
import com.briralix.op.hiker.ui.travelog.CreateTravelogActivity;
import com.briralix.op.hiker.ui.travelog.TravelogWallActivity;
import com.briralix.op.hiker.ui.travelog.nodel.LogInitDataEntity;
import com.briralix.op.hiker.ui.widget.RoundImageView;
import com.briralix.op.hiker.util.BlurUtil;
import com.briralix.op.hiker.util.ImageLoaderUtil;
import com.briralix.op.hiker.util.ImageUtil;
import com.briralix.op.hiker.util.MessageTipUtil;
import com.briralix.op.hiker.util.NetworkUtils;
import com.briralix.op.hiker.util.StrUtils;
import com.briralix.op.hiker.util.ToastUtil;
import com.briralix.op.hiker.util.UMengUtil;
import com.briralix.op.hiker.util.ViewUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.widget.ListView;

/**
 * Implements UpdateMessageCountInterface so other code can ask this page to redraw the message
 * badge and the settings tip dot through updateMessageCount.
 */
public class ProfileFragment extends BaseFragment implements UpdateMessageCountInterface {
    /**
     * Request codes for startActivityForResult. onActivityResult treats CAMERA_REQUEST_CODE and
     * CATEGORY_REQUEST_CODE alike, because both return a file path from ImageFetchActivity, and it
     * handles EDIT_PROFILE_INFO_CODE for the avatar; the remaining codes are only passed when
     * starting activities.
     */
    private static final int CAMERA_REQUEST_CODE = 1;
    private static final int CATEGORY_REQUEST_CODE = 2;
    private static final int CATEGORY_REQUEST_CROP = 3;
    private static final int Message_REQUEST_CROP = 4;
    private static final int EDIT_PROFILE_INFO_CODE = 5;

    /**
     * Blur radius of the background at rest. While the header is pulled, the touch listener scales
     * the radius from this value down to 0.
     */
    private final static int DEFAULT_RADIUS = 20;
    /**
     * Intent extra key for the profile id; onCreateView reads it from the host activity's intent.
     */
    public static final String PROFILE_ID = "profile_id";
    public final static String REFRESH_LEFTFRAGMENT = "REFRESH_LEFTFRAGMENT";
    /**
     * SharedPreferences file and key that hold a JSON array of travelog ids carrying a tip mark;
     * updatePostInfo reads it and the item click listener rewrites it.
     */
    public final static String SP_NAME_POST = "com.briralix.op.hiker.profile.post.name";
    public final static String SP_KEY_POST = "com.briralix.op.hiker.profile.post.key";

    private ListView profileListView;
    private RelativeLayout mProfileFirstHeadView;
    private RelativeLayout mProfileSecondHeadView;
    private RelativeLayout mProfileFootView;
    private RelativeLayout mProfileHeadEditView;
    private RelativeLayout mFavLayout;
    private RelativeLayout mMessageLayout;
    private RelativeLayout mMessageClickLayout;
    private RelativeLayout mNewMessageLayout;
    private TextView mMessageCountTextView;
    private RoundImageView mProfileAvaterImageView;
    private ImageView mImageViewBack;
    private RelativeLayout mFloatView1;
    private View mCollectedActivityLayout;
    private TextView mLogTextView;
    private TextView mNickNameTextView;
    private ImageView mSettingImageView;
    private ImageView mSettingTipImageView;

    private LinearLayout mLocationLayout;

    private TextView mLocation;
    private TextView mAttendLabelTextView;
    private TextView mAttendTextView;
    private ImageView mSexImage;

    private RelativeLayout mRelativeLayoutWant;
    private RelativeLayout mTrailLayout;
    private RelativeLayout mRelativeLayoutHaveGo;
    private RelativeLayout mRelativeLayoutFavActivity;
    private RelativeLayout mRelativeLayoutFavtravelog;
    private RelativeLayout mRelativeLayoutFavPhoto;
    private RelativeLayout mRelativeLayoutFavBBS;
    private RelativeLayout mBBSLayout;
    private TextView mTextViewWant;
    private TextView mTextViewHaveGo;
    private TextView mTextViewFavActivity;
    private TextView mTextViewFavtravelog;
    private TextView mTextViewFavPhoto;
    private TextView mTextViewFavBBS;
    private RelativeLayout mActivityLayout;
    private RelativeLayout mFollowLayout;
    private RelativeLayout mTravelogLayout;
    private RelativeLayout mOrderListLayout;
    private TextView mVisitedTextView;
    private TextView mWishedTextView;
    private TextView mActivityTextView;
    private TextView mFollowTextView;
    private TextView mPicTextView;
    private TextView mBBSTextView;
    private TextView mTravelogTextView;
    private TextView mBBSCountTextView;
    private TextView mTravelogCountTextView;
    private TextView mOrderListCountTextView;

    /**
     * Down and up coordinates of a touch on the background image, used to tell a tap from a drag.
     */
    private float starX = 0;
    private float starY = 0;
    private float endX = 0;
    private float endY = 0;
    private Profile mProfile;

    // profile page can be accessed from others
    private long profileId;
    /**
     * True when profileId equals the logged-in user's id; it is computed once in onCreateView.
     */
    private boolean isSelf;

    private GetProfileInfoTask getProfileInfoTask;
    private GetUserTrailVOListTask getUserTrailVOListTask;
    private RelativeLayout mAddTravelogLayout;
    private RelativeLayout mAddTravelogCoupon;
    private RelativeLayout userHeadRelativeLayout;

    /**
     * Resting height in pixels of the first header, from ViewUtil.getPixels(300). The pull stretch
     * adds to it and the spring-back handler returns to it.
     */
    private int mHeightBackground;
    private View mAddTravelogEmpty;
    private View mAttendLayout;
    private View mAddTravelogLayoutDividerLine;
    private TextView mProfileLocationTextView;
    private TextView mProfileFollowsTextView;
    private TextView mProfileFansTextView;
    private TextView mProfileNameTextView;
    private ImageView mProfileBackgroundImageView;
    /**
     * Path of the image file that ImageFetchActivity returned for a new background.
     */
    private String mTempFile = "";
    private int screenWidth, screenHeigth;
    private int top;
    private int prePosition;
    /**
     * Backing list that is handed to ProfileAdapter in initView, so any change must be made in
     * place and followed by notifyDataSetChanged. Row index equals list position minus
     * getHeaderViewsCount.
     */
    private List<UserTravelogVo> mList = new ArrayList<UserTravelogVo>();
    private ProfileAdapter mAdapter;
    /**
     * mList index saved before DeleteTravelogTask starts; the delete feedback removes this index
     * after a success and checks its bounds first, because the list may have been reloaded in
     * between.
     */
    private int deleteTravelogPosition;

    private boolean isLikeSelected;
    /**
     * Non-null exactly while the receiver is registered, so register and unregister can each be
     * called repeatedly without double registration or an unregister of an unknown receiver.
     */
    private UpdatePostReceiver mUpdateRecever = null;
    /**
     * Ids of travelogs with a tip mark, parsed from preferences in updatePostInfo; tapping a
     * marked travelog removes its id and saves the list again.
     */
    private List<Long> mListTipIds;
    private RelativeLayout mProfileLikeLayout;
    private RelativeLayout mProfileLikeNumLayout;
    private RelativeLayout mProfileCollectionNumLayout;

    /**
     * Image options for the background, built lazily on the blur thread: disk cache on, memory
     * cache off, EXIF orientation respected, sampled down by powers of two, decoded as ARGB_8888.
     */
    private DisplayImageOptions mOptionBackground;

    /**
     * Cleared just before a photo picker opens so that the next onResume skips one refershData;
     * the else branch in onResume sets it back to true for later resumes.
     */
    private boolean mIsNeedRefresh = true;

    /**
     * Registers for the post upload broadcast only when not already registered and while attached
     * to an activity. onActivityCreated calls it, and onDestroyView undoes it.
     */
    private void registerBroadcastReceiver() {
        if (mUpdateRecever == null && getActivity() != null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.briralix.op.hiker.broadcast.post.upload");
            mUpdateRecever = new UpdatePostReceiver();
            getActivity().registerReceiver(mUpdateRecever, filter);
        }
    }

    /**
     * Unregisters through the same activity that registered the receiver and clears the field so a
     * later register can run again.
     */
    private void unregisterBroadcastReceiver() {
        if (mUpdateRecever != null && getActivity() != null) {
            getActivity().unregisterReceiver(mUpdateRecever);
            mUpdateRecever = null;
        }
    }

    /**
     * Applies upload progress broadcasts to the matching travelog row. A negative id marks a local
     * travelog that is not yet uploaded; when the broadcast brings a server id, the row takes that
     * id so later broadcasts and clicks use it.
     */
    private class UpdatePostReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent == null || !"com.briralix.op.hiker.broadcast.post.upload".equals(intent.getAction())) {
                return;
            }
            // Each missing extra falls back to a default: -1 for status and ids, 0 for current and
            // max sizes.
            int status = intent.getIntExtra("com.briralix.op.hiker.PublicPostIntentService.upload.finish.log.post.status", -1);
            long id = intent.getLongExtra("com.briralix.op.hiker.PublicPostIntentService.upload.finish.log.id", -1L);
            long idNew = intent.getLongExtra("com.briralix.op.hiker.PublicPostIntentService.upload.finish.log.id.new", -1L);
            int current = intent.getIntExtra("com.briralix.op.hiker.PublicPostIntentService.upload.finish.log.post.current", 0);
            int max = intent.getIntExtra("com.briralix.op.hiker.PublicPostIntentService.upload.finish.log.post.max", 0);
            // A broadcast without a travelog id can match no row, so it is dropped before the
            // scan.
            if (-1L == id) {
                return;
            }
            // Only the first row with a matching id is updated, because of the break. getId()
            // returns a boxed Long and the long id is boxed for equals, so the values are
            // compared, not references.
            for (UserTravelogVo logVo : mList) {
                if (logVo.getId().equals(id)) {
                    if (status == 0) {
                        logVo.setSyncStatus(0);
                        // The id is replaced only for a local row (negative id) when a new id was
                        // sent; for example id -5 with idNew 1234 turns the row into 1234, while a
                        // row that already has a server id keeps it.
                        if (idNew != -1L && id < 0) {
                            logVo.setId(idNew);
                        }
                    } else if (status == 3) {
                        if (idNew != -1L && id < 0) {
                            logVo.setId(idNew);
                        }
                        // Status 3 is the only branch that records the current and max sizes on
                        // the row; status 1 only sets the status.
                        logVo.setSyncStatus(3);
                        logVo.setMaxSize(max);
                        logVo.setCurrentSize(current);
                    } else if (status == 1) {
                        logVo.setSyncStatus(1);
                    }
                    break;
                }
            }
            // Redraws even when no row matched, which costs one adapter refresh.
            mAdapter.notifyDataSetChanged();
        }

    }

    public void onAttach(android.app.Activity activity) {
        super.onAttach(activity);
    };

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    };

    /**
     * Reads the id from the activity's intent, so a host started without PROFILE_ID shows the
     * logged-in user's own page. The layout is inflated with attachToRoot false because the
     * fragment manager attaches it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // fetch the profile ID, default to be self
        profileId = getActivity().getIntent().getLongExtra(PROFILE_ID, HiKingApp.getProfileID());
        // determine the profile page is self or not
        isSelf = (profileId == HiKingApp.getProfileID());
        return inflater.inflate(R.layout.profile, container, false);
    }

    /**
     * Empty BaseFragment hook; this page reloads through refershData instead.
     */
    @Override
    protected void refreshData() {

    }

    /**
     * initView has to run here rather than in onCreateView, because it finds views through
     * getActivity().findViewById, which only sees the fragment layout once it is attached to the
     * activity. The receiver is registered after the adapter exists, since onReceive calls
     * mAdapter.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitle("");
        initView();
        initData();
        registerBroadcastReceiver();
    }

    /**
     * Builds the two headers and the footer, wires every listener and sets the adapter. The
     * headers and footer are added before setAdapter, which older Android ListView versions
     * require.
     */
    private void initView() {
        mSettingTipImageView = (ImageView) getActivity().findViewById(R.id.profile_setting_newtip_imageview);

        profileListView = (ListView) getActivity().findViewById(R.id.profile_listview);
        mImageViewBack = (ImageView) getActivity().findViewById(R.id.profile_back);
        mFloatView1 = (RelativeLayout) getActivity().findViewById(R.id.profile_floatview1);
        mNickNameTextView = (TextView) getActivity().findViewById(R.id.profile_nickname_textview);
        mSettingImageView = (ImageView) getActivity().findViewById(R.id.profile_setting_imageview);

        // On the own profile inside DashboardActivity the back arrow is hidden and the nickname
        // gets a left margin from ViewUtil.getPixels of 30 divided by the screen density; in any
        // other host the back arrow stays visible.
        if (isSelf) {
            mFloatView1.setOnClickListener(null);
            if (getActivity() instanceof DashboardActivity) {
                mImageViewBack.setVisibility(View.GONE);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mNickNameTextView.getLayoutParams();
                layoutParams.setMargins(ViewUtil.getPixels(30.0f / getResources().getDisplayMetrics().density,
                        (Context) getActivity()), 0, 0, 0);
                mNickNameTextView.setLayoutParams(layoutParams);
            } else {
                mImageViewBack.setVisibility(View.VISIBLE);
            }
            mSettingImageView.setVisibility(View.VISIBLE);
            mSettingImageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), SettingActivity.class);
                    startActivity(intent);
                }
            });
        } else {
            mImageViewBack.setVisibility(View.VISIBLE);
            mSettingImageView.setVisibility(View.GONE);
            // On another user's page the nickname also finishes the activity, as the back arrow
            // does.
            mNickNameTextView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    getActivity().finish();
                }
            });
        }

        mImageViewBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        // Full display size in pixels; the width sizes the header, and the height sets the
        // pull-stretch limit of two thirds of the screen.
        screenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        screenHeigth = getActivity().getWindowManager().getDefaultDisplay().getHeight();

        mProfileFirstHeadView = (RelativeLayout) View.inflate(getActivity(), R.layout.profile_first_head, null);
        mHeightBackground = ViewUtil.getPixels(300, getActivity());
        // The first header gets a fixed AbsListView height so that the pull and spring-back code
        // can resize it by replacing its layout params.
        mProfileFirstHeadView.setLayoutParams(new AbsListView.LayoutParams(screenWidth, mHeightBackground));
        userHeadRelativeLayout = (RelativeLayout) mProfileFirstHeadView.findViewById(R.id.user_head_relativeLayout);

        mProfileAvaterImageView = (RoundImageView) mProfileFirstHeadView.findViewById(R.id.profile_avatar);
        mProfileAvaterImageView.setCircle();

        mProfileLocationTextView = (TextView) mProfileFirstHeadView.findViewById(R.id.profile_info_location);

        mFollowLayout = (RelativeLayout) mProfileFirstHeadView.findViewById(R.id.profile_follow_click_layout);
        mFollowLayout.setOnClickListener(mOnClickListener);
        mFollowTextView = (TextView) mProfileFirstHeadView.findViewById(R.id.profile_follow_click_textview);
        mSexImage = (ImageView) mProfileFirstHeadView.findViewById(R.id.user_sex_image);
        mProfileBackgroundImageView = (ImageView) mProfileFirstHeadView.findViewById(R.id.app_profile_background);

        // Rows appear in this order: first header, second header, travelog rows, footer. The click
        // handlers subtract getHeaderViewsCount from the position to index mList.
        profileListView.addHeaderView(mProfileFirstHeadView);

        // The second item of top view
        mProfileSecondHeadView = (RelativeLayout) View.inflate(getActivity(), R.layout.profile_second_head_view, null);

        // order list
        mOrderListLayout = (RelativeLayout) mProfileSecondHeadView.findViewById(R.id.profile_second_head_view_orderlist_layout);
        mOrderListLayout.setOnClickListener(mOnClickListener);
        mOrderListCountTextView = (TextView) mProfileSecondHeadView.findViewById(R.id.profile_second_head_view_orderlist_count);
        // Counts start at 0 and are replaced once loadUI or the travelog feedback runs.
        mOrderListCountTextView.setText(getResources().getString(R.string.profile_travelog_count, 0));
        // bbs list
        mBBSLayout = (RelativeLayout) mProfileSecondHeadView.findViewById(R.id.profile_second_head_view_bbs_layout);
        mBBSLayout.setOnClickListener(mOnClickListener);
        mBBSTextView = (TextView) mProfileSecondHeadView.findViewById(R.id.profile_second_head_view_bbs_textview);
        mBBSCountTextView = (TextView) mProfileSecondHeadView.findViewById(R.id.profile_second_head_view_bbs_count_textview);
        mBBSCountTextView.setText(getResources().getString(R.string.profile_things_count, 0));
        // Travelog
        mTravelogLayout = (RelativeLayout) mProfileSecondHeadView.findViewById(R.id.profile_second_head_view_travelog_layout);
        mTravelogLayout.setOnClickListener(mOnClickListener);
        mTravelogTextView = (TextView) mProfileSecondHeadView.findViewById(R.id.profile_second_head_view_travelog_textview);
        mTravelogCountTextView = (TextView) mProfileSecondHeadView.findViewById(R.id.profile_second_head_view_travelog_count_textview);
        mTravelogCountTextView.setText(getResources().getString(R.string.profile_travelog_count, 0));

        // add travelog
        mAddTravelogLayout = (RelativeLayout) mProfileSecondHeadView.findViewById(R.id.profile_second_head_view_add_travelog_layout);
        mAddTravelogCoupon = (RelativeLayout) mProfileSecondHeadView.findViewById(R.id.profile_second_head_view_add_travelog_coupon);
        mAddTravelogCoupon.setOnClickListener(mOnClickListener);
        mAddTravelogEmpty = mProfileSecondHeadView.findViewById(R.id.profile_second_head_view_add_travelog_empty_layout);
        mAddTravelogLayoutDividerLine = mProfileSecondHeadView.findViewById(R.id.profile_second_head_view_travelog_divider_line);

        profileListView.addHeaderView(mProfileSecondHeadView);

        // The footer holds six entries: wished and visited trails, plus favorite activities,
        // travelogs, photos and BBS posts. Each one has a count text that loadUI fills.
        mProfileFootView = (RelativeLayout) View.inflate(getActivity(), R.layout.profile_foot_view, null);
        // Want
        mRelativeLayoutWant = (RelativeLayout) mProfileFootView.findViewById(R.id.profile_foot_view_trail_want);
        mRelativeLayoutWant.setOnClickListener(mOnClickListener);
        // HaveGo
        mRelativeLayoutHaveGo = (RelativeLayout) mProfileFootView.findViewById(R.id.profile_foot_view_trail_havego);
        mRelativeLayoutHaveGo.setOnClickListener(mOnClickListener);
        // Fav activity
        mRelativeLayoutFavActivity = (RelativeLayout) mProfileFootView.findViewById(R.id.profile_foot_view_activity_fav);
        mRelativeLayoutFavActivity.setOnClickListener(mOnClickListener);
        // Fav travelog
        mRelativeLayoutFavtravelog = (RelativeLayout) mProfileFootView.findViewById(R.id.profile_foot_view_favorite_traillog);
        mRelativeLayoutFavtravelog.setOnClickListener(mOnClickListener);
        // Fav photo
        mRelativeLayoutFavPhoto = (RelativeLayout) mProfileFootView.findViewById(R.id.profile_foot_view_favorite_photo);
        mRelativeLayoutFavPhoto.setOnClickListener(mOnClickListener);
        // Fav BBS
        mRelativeLayoutFavBBS = (RelativeLayout) mProfileFootView.findViewById(R.id.profile_foot_view_favorite_bbs);
        mRelativeLayoutFavBBS.setOnClickListener(mOnClickListener);
        // Want txt count
        mTextViewWant = (TextView) mProfileFootView.findViewById(R.id.profile_foot_view_trail_want_count_textview);
        // Have go count
        mTextViewHaveGo = (TextView) mProfileFootView.findViewById(R.id.profile_foot_view_trail_havego_count_textview);
        // Activity count
        mTextViewFavActivity = (TextView) mProfileFootView.findViewById(R.id.profile_foot_view_activity_fav_count_textview);
        // Travelog count
        mTextViewFavtravelog = (TextView) mProfileFootView.findViewById(R.id.profile_foot_view_favorite_traillog_count_textview);
        // Photo count
        mTextViewFavPhoto = (TextView) mProfileFootView.findViewById(R.id.profile_foot_view_favorite_photo_count_textview);
        // BBS count
        mTextViewFavBBS = (TextView) mProfileFootView.findViewById(R.id.profile_foot_view_favorite_bbs_count_textview);

        // Add foot view
        profileListView.addFooterView(mProfileFootView);

        // Another user's page hides the order list and the add-travelog row and shows the
        // profile_she_* labels until loadUI chooses labels by gender.
        if (!isSelf) {
            mOrderListLayout.setVisibility(View.GONE);
            mAddTravelogLayout.setVisibility(View.GONE);

            mBBSTextView.setText(R.string.profile_she_bbs_list);
            mTravelogTextView.setText(R.string.profile_she_travelog_list);
        } else {
            mOrderListLayout.setVisibility(View.VISIBLE);
            mAddTravelogLayout.setVisibility(View.VISIBLE);

            mBBSTextView.setText(R.string.profile_bbs_list);
            mTravelogTextView.setText(R.string.profile_travelog_list);
        }

        // Only the own page offers avatar editing and the background tap; another user's page
        // shows the follow button instead.
        if (isSelf) {
            mFollowLayout.setVisibility(View.GONE);
            mProfileAvaterImageView.setOnClickListener(mOnClickListener);

            mProfileBackgroundImageView.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    // Single-pointer touches only. A tap is an up within 10 px of the down on both
                    // axes: down at (100,50) and up at (104,58) opens the picker, while an up at
                    // (100,65) moves 15 px vertically and does nothing. Returning true claims the
                    // down so the up is delivered here.
                    if (event.getPointerCount() <= 1) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                starX = event.getX();
                                starY = event.getY();
                                break;
                            case MotionEvent.ACTION_UP:
                                endX = event.getX();
                                endY = event.getY();
                                if (Math.abs(endY - starY) > 10) {
                                } else {
                                    if (Math.abs(endX - starX) > 10) {
                                    } else {
                                        if (isSelf) {
                                            doPickPhotoAction();// 上传相片
                                        }
                                    }
                                }
                                break;
                        }
                    }
                    return true;
                }
            });
        } else {
            mFollowLayout.setVisibility(View.VISIBLE);
        }
        mProfileFansTextView = (TextView) mProfileFirstHeadView.findViewById(R.id.profile_fans_textview);
        mProfileFansTextView.setOnClickListener(mOnClickListener);
        mProfileFollowsTextView = (TextView) mProfileFirstHeadView.findViewById(R.id.profile_follows_textview);
        mProfileFollowsTextView.setOnClickListener(mOnClickListener);

        mMessageLayout = (RelativeLayout) mProfileFirstHeadView.findViewById(R.id.profile_message_layout);

        mMessageClickLayout = (RelativeLayout) mProfileFirstHeadView.findViewById(R.id.profile_message_click_layout);
        mMessageClickLayout.setOnClickListener(mOnClickListener);

        // The floating title bar is visible only while the first header is the first visible list
        // item.
        profileListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (!isLikeSelected) {
                    prePosition = firstVisibleItem;
                    int firstVisibeItem = profileListView.getFirstVisiblePosition();
                    // firstVisiblePosition and firstVisibleItem normally agree, so the child index
                    // is 0 and top becomes the offset of the topmost visible view; with no child,
                    // top is 0.
                    View topView = profileListView.getChildAt(firstVisibeItem - prePosition);
                    top = topView == null ? 0 : topView.getTop();
                    SysLog.info(1, ProfileFragment.class.getSimpleName(), "[top]" + top);

                }
                System.out.println(firstVisibleItem);
                if (firstVisibleItem == 0) {
                    mFloatView1.setVisibility(View.VISIBLE);
                } else {
                    mFloatView1.setVisibility(View.GONE);
                }
            }
        });
        profileListView.setOnTouchListener(mOnListTouchListener);
        // Long press asks to delete a travelog, but only on the own page, only on a travelog row
        // (index below 0 is a header, at or above getCount is the footer) and only when the row is
        // not syncing.
        profileListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {

                int headViewCount = profileListView.getHeaderViewsCount();
                final int index = position - headViewCount;
                if (!isSelf || isLikeSelected || index < 0 || index >= mAdapter.getCount()) {
                    return false;
                }
                UserTravelogVo log = mList.get(index);

                if (log.isSycing()) {
                    return false;
                }

                // Confirmation dialog; the negative button just closes it, and the positive button
                // runs the delete below.
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity(), R.style.Tubu_Dialog_Alert_Light);
                dialogBuilder.setTitle("提醒");
                dialogBuilder.setMessage("要删除此专辑及相关照片吗？");
                dialogBuilder.setNegativeButton("取消", null);
                dialogBuilder.setPositiveButton("删除", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // With no network, a local travelog with a negative id is removed from the
                        // database and the list at once, with no server call; a row with a server
                        // id only gets a network-error toast.
                        if (!NetworkUtils.isNetWorkAvailable(getActivity())) {
                            // without network only a not yet uploaded (local) travelog can be deleted
                            if (mList.get(index).getId() < 0) {
                                UserTravelogVoDaoImpl.getInstance().deleteByLogId(mList.get(index).getId());
                                mList.remove(index);
                                if (mTravelogCountTextView != null) {
                                    mTravelogCountTextView.setText(getResources().getString(R.string.profile_travelog_count,
                                            mList.size()));
                                }
                                mAdapter.notifyDataSetChanged();
                            } else {
                                ToastUtil.showShortToast(getResources().getString(R.string.toast_network_error));
                            }

                            return;
                        }

                        // With network, the row stays in the list until the DeleteTravelogTask
                        // feedback reports success; the index is saved in deleteTravelogPosition
                        // for that step.
                        deleteTravelogPosition = index;
                        if (mTravelogCountTextView != null) {
                            mTravelogCountTextView.setText(getResources().getString(R.string.profile_travelog_count, mList.size()));
                        }
                        startProgressDialogCustom();
                        DeleteTravelogTask deleteTravelogTask = new DeleteTravelogTask(mFeedback, mList.get(index).getId());
                        AsyncTaskExecutor.executeConcurrently(deleteTravelogTask);

                    }
                });
                dialogBuilder.show();

                return true;
            }
        });
        // Tapping a travelog row opens TravelogWallActivity. Taps on headers or the footer fall
        // outside the row range and are ignored.
        profileListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int headViewCount = profileListView.getHeaderViewsCount();
                if (position < headViewCount || position >= mAdapter.getCount() + headViewCount) {
                    // click heading and footer to do nothing
                    return;
                }
                int index = position - headViewCount;

                Intent intent = new Intent(getActivity(), TravelogWallActivity.class);
                intent.putExtra("album_id", mList.get(index).getId());
                intent.putExtra("trail_id", mList.get(index).getTrailId());
                intent.putExtra("TRAVELOGNAME", mList.get(index).getName());
                intent.putExtra("com.briralix.hiker.trave.log.from.type", 7);
                // The wall receives a LogInitDataEntity with title, creator, cover, start date,
                // day count and photo count taken from the row; the creator fields stay unset when
                // getCreatedBy() is null.
                LogInitDataEntity data = new LogInitDataEntity();
                data.title = mList.get(index).getName();
                if (mList.get(index).getCreatedBy() != null) {
                    data.creatorProfileId = mList.get(index).getCreatedBy().getId();
                    data.creatorName = mList.get(index).getCreatedBy().getNickname();
                    data.creatorAvatar = mList.get(index).getCreatedBy().getAvatar();
                }
                data.cover = mList.get(index).getCover();
                data.createTime = mList.get(index).getStartDate();
                data.days = mList.get(index).getTotalDays();
                data.picNums = mList.get(index).getPhotoNumber();
                intent.putExtra("log_init_data", data);
                getActivity().startActivity(intent);

                // Tip marks are cleared only on the own page and only after updatePostInfo has
                // loaded them.
                if (mListTipIds == null || !isSelf) {
                    return;
                }
                long logId = mList.get(position - headViewCount).getId();
                for (int i = 0; i < mListTipIds.size(); i++) {
                    // logId is a long and the list holds Long, so the comparison unboxes and
                    // compares values. remove(i) removes by position, and the loop stops at the
                    // first match, so duplicate ids keep their other copies.
                    if (logId == mListTipIds.get(i)) {
                        mListTipIds.remove(i);
                        mAdapter.notifyDataSetChanged();
                        // The remaining ids are saved back as JSON, so tapping 40 in [12,40]
                        // stores "[12]", and the next updatePostInfo reads the shorter list.
                        SharedPreferences sp = getActivity().getSharedPreferences(SP_NAME_POST, Activity.MODE_PRIVATE);
                        Gson gson = new Gson();
                        String jsonString = gson.toJson(mListTipIds);
                        sp.edit().putString(SP_KEY_POST, jsonString).commit();
                        // The tab icon is refreshed only when the host is a DashboardActivity.
                        if (getActivity() instanceof DashboardActivity) {
                            DashboardActivity activity = (DashboardActivity) getActivity();
                            activity.updateTabIcon(3, MessageTipUtil.getHomeTip(-2, getActivity()), false);
                        }
                        break;
                    }
                }
            }
        });

        // The adapter holds the same list object as mList, which is why the feedback code refills
        // mList in place.
        mAdapter = new ProfileAdapter(mList, getActivity());

        profileListView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Only makes one UMengUtil.isShowRecommend call with the activity.
     */
    private void initData() {
        UMengUtil.isShowRecommend(getActivity());
    }

    /**
     * 刷新数据
     */
    public void refershData() {
        // Starts the profile fetch and, unless isLikeSelected, the travelog list fetch; both
        // answers arrive in mFeedback. A profileId of 0 or less starts nothing. onResume,
        // onHiddenChanged and the avatar and cover success paths call it.
        if (!isSelf) {
        }

        // refresh profile data
        if (profileId > 0) {
            getProfileInfoTask = new GetProfileInfoTask(mFeedback, profileId, isSelf);
            AsyncTaskExecutor.executeConcurrently(getProfileInfoTask);
            if (!isLikeSelected) {
                getUserTrailVOListTask = new GetUserTrailVOListTask(mFeedback, profileId);
                AsyncTaskExecutor.executeConcurrently(getUserTrailVOListTask);
            }
            // Redraws right away with the current rows; new data is applied later, when the tasks
            // call back.
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Copies a loaded profile into the views; a null profile changes nothing. A gender of "m" in
     * any case picks the male icon and the profile_he_* labels, any other value picks the female
     * ones, and on the own page the first-person labels override both.
     */
    private void loadUI(Profile profile) {
        if (profile == null) {
            return;
        }
        ImageLoaderUtil.displayAvatarImageBigger(profile.getAvatar(), mProfileAvaterImageView);
        mNickNameTextView.setText(profile.getNickname());
        if (profile.getGender().equalsIgnoreCase("m")) {
            mSexImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_i_male));
            mBBSTextView.setText(R.string.profile_he_bbs_list);
            mTravelogTextView.setText(R.string.profile_he_travelog_list);
        } else {
            mSexImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_i_female));
            mBBSTextView.setText(R.string.profile_she_bbs_list);
            mTravelogTextView.setText(R.string.profile_she_travelog_list);
        }
        if (isSelf) {
            mBBSTextView.setText(R.string.profile_bbs_list);
            mTravelogTextView.setText(R.string.profile_travelog_list);
        }

        // A non-empty background URL goes through the blur queue at the default radius; an empty
        // one shows the bundled default image.
        if (!StrUtils.isEmpty(profile.getAppBackground())) {
            loadBackground();

        } else {
            mProfileBackgroundImageView.setImageDrawable(getResources().getDrawable(R.drawable.img_profile_default));
        }
        // The location line is hidden when the location is empty and shown otherwise.
        mProfileLocationTextView.setVisibility(TextUtils.isEmpty(profile.getLocation()) ? View.GONE : View.VISIBLE);
        mProfileLocationTextView.setText(profile.getLocation());
        mBBSCountTextView.setText(getResources().getString(R.string.profile_things_count, profile.getBbsPostCount()));
        if (isSelf) {
            mOrderListCountTextView.setText(getResources().getString(R.string.profile_travelog_count, profile.getTraceCount()));
        }

        mProfileFollowsTextView.setText("关注 " + profile.getFollowingCount());
        mProfileFansTextView.setText("粉丝 " + profile.getFansCount());
        if (profile.isFollowed()) {
            mFollowTextView.setText("已关注");
        } else {
            mFollowTextView.setText("+ 关注");
        }

        // Appending "" makes each count a String, because TextView.setText(int) would treat the
        // number as a string resource id.
        mTextViewWant.setText((profile.getWishedCount()) + "");
        mTextViewHaveGo.setText((profile.getVisitedCount()) + "");
        mTextViewFavActivity.setText((profile.getPlanCount()) + "");
        mTextViewFavtravelog.setText((profile.getTravelogCount()) + "");
        mTextViewFavPhoto.setText((profile.getPostCount()) + "");
        mTextViewFavBBS.setText((profile.getFavBBSPostCount()) + "");
    }

    /**
     * One listener serves every clickable entry and branches on the view id. Extra keys differ by
     * branch ("profile_id", "PROFILE_ID", a UserBBSListActivity constant, a qualified string), and
     * each must match what its target activity reads.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            Intent intent;
            switch (v.getId()) {

                case R.id.profile_like_detail_activity:
                case R.id.profile_layout_activity:
                    intent = new Intent(getActivity(), ActivityCollectedActivity.class);
                    intent.putExtra("profile_id", profileId);
                    startActivity(intent);
                    break;
                case R.id.profile_collect_num:
                    intent = new Intent(getActivity(), CollectedActivity.class);
                    intent.putExtra("PROFILE_ID", profileId);
                    startActivity(intent);
                    break;
                case R.id.profile_follow_click_layout:
                    // A TRAVLER role user is sent to login instead of following.
                    if (HiKingApp.getRole() == HiKingApp.Role.TRAVLER) {
                        BaseActivity activity = (BaseActivity) getActivity();
                        activity.showLoginActivity();
                        return;
                    }
                    // Follow and unfollow are optimistic: the task is started, then the flag is
                    // flipped and the fans count moves by one without waiting for the result. For
                    // example, 10 fans and not followed becomes followed with 11 shown.
                    if (mProfile != null) {
                        if (mProfile.isFollowed()) {
                            CancelFollowTask task = new CancelFollowTask(mFeedback, mProfile.getId());
                            AsyncTaskExecutor.executeConcurrently(task);
                            ToastUtil.showShortToast("取消关注");
                            UMengUtil.sendPersonalPageUnfollow(getActivity());
                        } else {
                            FollowTask task = new FollowTask(mFeedback, mProfile.getId());
                            AsyncTaskExecutor.executeConcurrently(task);
                            ToastUtil.showShortToast("关注");
                            UMengUtil.sendPersonalPageFollow(getActivity());
                        }
                        mProfile.setFollowed(mProfile.isFollowed() ? false : true);
                        if (mProfile.isFollowed()) {
                            mFollowTextView.setText("已关注");
                            mProfile.setFansCount(mProfile.getFansCount().intValue() + 1);
                            mProfileFansTextView.setText("粉丝 " + mProfile.getFansCount());
                        } else {
                            mFollowTextView.setText("+ 关注");
                            mProfile.setFansCount(mProfile.getFansCount().intValue() - 1);
                            mProfileFansTextView.setText("粉丝 " + mProfile.getFansCount());
                        }
                    }

                    break;

                // The avatar opens profile editing for a result; onActivityResult shows the
                // returned avatar.
                case R.id.profile_avatar:
                    if (isSelf) {
                        intent = new Intent(getActivity(), ProfileEditActivity.class);
                        startActivityForResult(intent, EDIT_PROFILE_INFO_CODE);
                    }
                    break;

                // Message_REQUEST_CROP is only the request code for the message screen;
                // onActivityResult has no branch for it.
                case R.id.profile_message_click_layout:
                    intent = new Intent(getActivity(), MessageActivity.class);
                    startActivityForResult(intent, Message_REQUEST_CROP);
                    UMengUtil.sendPersonalMessageView(getActivity());
                    break;

                // Both trail entries open ProfileTrailActivity; the currentitem extra, 0 for
                // wished and 1 for visited, picks its starting page.
                case R.id.profile_foot_view_trail_want:
                    intent = new Intent(getActivity(), ProfileTrailActivity.class);
                    intent.putExtra("profile_id", profileId);
                    intent.putExtra("com.briralix.op.hiker.ui.profile.ProfileTrailActivity.currentitem", 0);
                    startActivity(intent);
                    break;
                case R.id.profile_foot_view_trail_havego:
                    intent = new Intent(getActivity(), ProfileTrailActivity.class);
                    intent.putExtra("profile_id", profileId);
                    intent.putExtra("com.briralix.op.hiker.ui.profile.ProfileTrailActivity.currentitem", 1);
                    startActivity(intent);
                    break;
                // Favorite activities and the order list both open ProfileActivityActivity, with
                // cuttentitem 0 and 1 respectively.
                case R.id.profile_foot_view_activity_fav:
                    intent = new Intent(getActivity(), ProfileActivityActivity.class);
                    intent.putExtra("com.briralix.op.hiker.ui.profile.ProfileActivityActivity.cuttentitem", 0);
                    intent.putExtra("profile_id", profileId);
                    startActivity(intent);
                    break;
                case R.id.profile_foot_view_favorite_traillog:

                    // Favorite travelogs and favorite photos share ProfileFavoriteActivity and
                    // differ only by currentitem 0 and 1.
                    intent = new Intent(getActivity(), ProfileFavoriteActivity.class);
                    intent.putExtra("com.briralix.op.hiker.ui.profile.ProfileFavoriteActivity.currentitem", 0);
                    intent.putExtra("profile_id", profileId);
                    startActivity(intent);
                    break;
                case R.id.profile_foot_view_favorite_photo:
                    intent = new Intent(getActivity(), ProfileFavoriteActivity.class);
                    intent.putExtra("com.briralix.op.hiker.ui.profile.ProfileFavoriteActivity.currentitem", 1);
                    intent.putExtra("profile_id", profileId);
                    startActivity(intent);
                    break;
                case R.id.profile_foot_view_favorite_bbs:
                    intent = new Intent(getActivity(), UserFavoriteBBSListActivity.class);
                    intent.putExtra("profile_id", profileId);
                    startActivity(intent);
                    break;
                // Fans and follows are told apart by the IsFans boolean extra.
                case R.id.profile_fans_textview:
                    intent = new Intent(getActivity(), FansActivity.class);
                    intent.putExtra("profile_id", profileId);
                    intent.putExtra("Intent_FollowFansActivity_IsFans", true);
                    startActivity(intent);
                    break;
                case R.id.profile_follows_textview:
                    intent = new Intent(getActivity(), FollowsActivity.class);
                    intent.putExtra("Intent_FollowFansActivity_IsFans", false);
                    intent.putExtra("profile_id", profileId);
                    startActivity(intent);
                    break;
                case R.id.profile_second_head_view_orderlist_layout:
                    intent = new Intent(getActivity(), ProfileActivityActivity.class);
                    intent.putExtra("com.briralix.op.hiker.ui.profile.ProfileActivityActivity.cuttentitem", 1);
                    intent.putExtra("profile_id", profileId);
                    startActivity(intent);
                    break;
                case R.id.profile_second_head_view_bbs_layout:
                    intent = new Intent(getActivity(), UserBBSListActivity.class);
                    intent.putExtra(UserBBSListActivity.PROFILE_ID, profileId);
                    // Passes the profile's gender, or "f" when the profile has not loaded yet.
                    if (mProfile != null) {
                        intent.putExtra(UserBBSListActivity.PROFILE_GENDER, mProfile.getGender());
                    } else {
                        intent.putExtra(UserBBSListActivity.PROFILE_GENDER, "f");
                    }
                    startActivity(intent);
                    break;
                case R.id.profile_second_head_view_travelog_layout:
                    intent = new Intent(getActivity(), ProfileTravelogListActivity.class);
                    intent.putExtra("com.briralix.op.hiker.ui.profile.ProfileTravelogListActivity.PROFILE_ID", profileId);
                    startActivity(intent);
                    break;
                // Opens travelog creation with the show-log flag set.
                case R.id.profile_second_head_view_add_travelog_coupon:
                    intent = new Intent(getActivity(), CreateTravelogActivity.class);
                    intent.putExtra("com.briralix.op.hiker.create.log.show.log", true);
                    startActivity(intent);
                    break;

            }
        }
    };
    /**
     * Single callback for every task this page starts, chosen by key. It returns true and touches
     * nothing once the fragment is detached; otherwise it dismisses the progress dialog for every
     * key and returns false.
     */
    private IFeedback mFeedback = new IFeedback() {

        @Override
        public boolean onFeedback(String key, boolean isSuccess, Object result) {
            if (getActivity() == null) {
                return true;
            }
            dismissProgressDialog();
            if (key.equals("FEED_BACK_PROFILE")) {
                // Each key implies the result type cast here; a task that sends another type under
                // the same key would throw ClassCastException.
                NetResult<Profile> netResult = (NetResult<Profile>) result;
                if (netResult.isSuccess()) {
                    mProfile = netResult.getObject();
                    loadUI(mProfile);
                } else {
                    String text = netResult.toString();
                    Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
                }
            } else if (key.equals("FEED_BACK_CHANGE_AVATER")) {
                // A successful avatar or background change reloads everything through refershData
                // instead of patching the views.
                NetResult<String> netResult = (NetResult<String>) result;
                if (netResult.isSuccess()) {
                    refershData();
                } else {
                    String text = netResult.toString();
                    Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
                }
            } else if (key.equals("FEED_BACK_KEY_UPDATEPROFILEBKGTASK")) {
                NetResult<String> netResult = (NetResult<String>) result;
                if (netResult.isSuccess()) {
                    refershData();
                } else {
                    String text = netResult.toString();
                    Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
                }
            }

            else if (key.equalsIgnoreCase(GetUserTrailVOListTask.Feedback_GetUserTrailVOListTask)) {
                // The list is refilled with clear and addAll rather than replaced, because the
                // adapter keeps a reference to mList.
                NetResult<List<UserTravelogVo>> netResult = (NetResult<List<UserTravelogVo>>) result;
                if (netResult.isSuccess()) {
                    List<UserTravelogVo> list = netResult.getObject();
                    mList.clear();
                    mList.addAll(list);
                    mAdapter.notifyDataSetChanged();
                    if (mTravelogCountTextView != null) {
                        mTravelogCountTextView.setText(getResources().getString(R.string.profile_travelog_count,
                                mList.size()));
                    }
                    // Empty state: an empty own list shows the add prompt; another user's empty
                    // list hides it and uses the gray_frame divider; a non-empty list hides it and
                    // uses account_divider_line.
                    if (mList.size() == 0 && profileId == HiKingApp.getProfileID()) {
                        mAddTravelogEmpty.setVisibility(View.VISIBLE);
                    } else if (mList.size() == 0 && profileId != HiKingApp.getProfileID()) {
                        mAddTravelogEmpty.setVisibility(View.GONE);
                        mAddTravelogLayoutDividerLine.setBackgroundColor(getResources().getColor(R.color.gray_frame));
                    } else {
                        mAddTravelogEmpty.setVisibility(View.GONE);
                        mAddTravelogLayoutDividerLine.setBackgroundColor(getResources().getColor(R.color.account_divider_line));
                    }
                }
            } else if (key.equalsIgnoreCase(GetUserTrailVOListTask.Feedback_GetUserTrailVOListTaskLocal)) {
                // The local variant delivers a plain List without a NetResult wrapper and leaves
                // the empty-state views as they are.
                List<UserTravelogVo> list = (List<UserTravelogVo>) result;
                mList.clear();
                mList.addAll(list);
                mAdapter.notifyDataSetChanged();
                if (mTravelogCountTextView != null) {
                    mTravelogCountTextView.setText(getResources().getString(R.string.profile_travelog_count,
                            mList.size()));
                }

            }

            else if (key.equalsIgnoreCase("FEED_BACK_DeleteTravelogTask")) {
                // On success the saved index is bounds-checked, the row is removed from the local
                // database and from the list, and the count and empty prompt are updated; on
                // failure nothing changes and the row stays.
                dismissProgressDialog();
                NetResult<String> netResult = (NetResult<String>) result;
                if (netResult.isSuccess()) {
                    if (deleteTravelogPosition >= 0 && deleteTravelogPosition < mList.size()) {
                        UserTravelogVoDaoImpl.getInstance().deleteByLogId(mList.get(deleteTravelogPosition).getId());
                        mList.remove(deleteTravelogPosition);
                        mAdapter.notifyDataSetChanged();
                        mTravelogCountTextView.setText(getResources().getString(R.string.profile_travelog_count,
                                mList.size()));
                        if (mList.size() == 0) {
                            mAddTravelogEmpty.setVisibility(View.VISIBLE);
                        } else {
                            mAddTravelogEmpty.setVisibility(View.GONE);
                        }
                    }
                }
            }

            return false;
        }
    };

    /**
     * Reloads unless the page is hidden or a photo picker just returned; in both of those cases
     * mIsNeedRefresh is set back to true. Then it redraws the message badge and tip marks and, on
     * the first resume only, sends the page-view event.
     */
    @Override
    public void onResume() {
        if (mIsNeedRefresh && !isHidden()) {
            refershData();
        } else {
            mIsNeedRefresh = true;
        }
        updateMessageCount(true);
        updatePostInfo();
        super.onResume();
        if (mIsFristIn) {
            UMengUtil.sendPersonHomeView(getActivity());
            mIsFristIn = false;
        }
    }

    /**
     * Own page only. A missing or empty preference is skipped, and the JSON is parsed into
     * List<Long>; only a non-empty result is passed to the adapter, though mListTipIds keeps
     * whatever was parsed.
     */
    private void updatePostInfo() {
        if (isSelf) {
            SharedPreferences sp = getActivity().getSharedPreferences(SP_NAME_POST, Activity.MODE_PRIVATE);
            String localTip = sp.getString(SP_KEY_POST, null);
            if (!StrUtils.isEmpty(localTip)) {
                Gson gson = new Gson();
                mListTipIds = gson.fromJson(localTip, new TypeToken<List<Long>>() {
                }.getType());
                if (mListTipIds == null || mListTipIds.size() == 0) {
                } else {
                    mAdapter.setTips(mListTipIds);
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Raw screen Y where the current pull began; 0 means no pull has started.
     */
    private float mTouchDownY = 0;
    /**
     * Pull-to-stretch. On MOVE with the background's top at or below the content top, a drag of
     * more than 10 px past the start grows the header and lowers the blur. On UP it springs back
     * and restores full blur.
     */
    private View.OnTouchListener mOnListTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            Message m = null;
            switch (event.getAction()) {
                // Clears pending spring-back steps before starting a new run toward
                // mHeightBackground, queues the default blur, and resets the pull origin.
                // Returning false lets the list still handle the up, for example for clicks.
                case MotionEvent.ACTION_UP: {
                    mHandler.removeMessages(MSG_REFRESH_UP);
                    m = mHandler.obtainMessage(MSG_REFRESH_UP);
                    m.arg1 = mHeightBackground;
                    m.sendToTarget();
                    loadBackground();
                    mTouchDownY = 0;
                    break;
                }

                case MotionEvent.ACTION_MOVE: {
                    int[] mLocation = new int[2];
                    mProfileBackgroundImageView.getLocationOnScreen(mLocation);
                    // Screen Y of the background minus the status bar; a value of 0 or more means
                    // the list is scrolled to the top and the header is fully in place.
                    int y = mLocation[1] - ViewUtil.getStatusBarHeight(getActivity());
                    if (y >= 0) {
                        // The first qualifying MOVE records the origin; ACTION_UP resets it to 0
                        // for the next gesture.
                        if (mTouchDownY == 0) {

                            mTouchDownY = event.getRawY();

                        }

                        float move = event.getRawY() - mTouchDownY;
                        int mAjustY = 10;
                        if (move > mAjustY) {

                            // Height is resting height plus drag, capped at two thirds of the
                            // screen. For a 1800 px screen and 900 px header the cap is 1200, so
                            // mPulOffset is (1200-900)/3 = 100.
                            int mHeightCurrent = (int) (mHeightBackground + move);
                            if (mHeightCurrent > screenHeigth * 2 / 3) {
                                mHeightCurrent = screenHeigth * 2 / 3;
                            }

                            int mPulOffset = (screenHeigth * 2 / 3 - mHeightBackground) / 3;

                            mProfileFirstHeadView.setLayoutParams(new AbsListView.LayoutParams(screenWidth, mHeightCurrent));
                            mProfileFirstHeadView.invalidate();
                            int mRadius = 0;
                            // The radius falls linearly over the first mPulOffset pixels: with the
                            // numbers above, a move of 50 gives 20*(100-50)/100 = 10, and a move
                            // of 100 or more gives 0.
                            if (move < mPulOffset) {
                                mRadius = (int) (DEFAULT_RADIUS * (mPulOffset - move) / mPulOffset);
                            }

                            // Radii of 2 or less snap to 0, which displays the image without a
                            // blur; a move of 90 above gives 2 and so shows it sharp.
                            if (mRadius <= 2) {
                                mRadius = 0;
                            }

                            loadBackground(mRadius);

                            // Consumes the move so the list does not scroll while the header
                            // stretches.
                            return true;
                        }
                    }
                    break;
                }
            }
            return false;
        }
    };

    /**
     * Handler message ids: MSG_REFRESH_UP steps the header back toward a target height, and
     * MSG_REFRESH_MOVE sets a height in one step.
     */
    private static final int MSG_REFRESH_UP = 0X01;
    private static final int MSG_REFRESH_MOVE = 0X02;
    /**
     * Radius of the last blur started. -1 matches no requested radius, so the next request always
     * reloads, as onActivityResult relies on after a new photo.
     */
    private int mRadiusCurrent = -1;
    /**
     * Radii requested while a load or blur is running, taken first in, first out.
     */
    private Queue<Integer> mQueueRadius = new LinkedList<Integer>();
    /**
     * True while a background load or blur is running; completion paths clear it on the main
     * thread and then take the next queued radius.
     */
    private boolean mIsBluring = false;
    private int mProgressMax;
    private int mProgressCurrent;

    /**
     * Created without a Looper, so it runs on the thread that builds the fragment, the main
     * thread; its posts bring the blur results back to the UI.
     */
    private Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {

            switch (msg.what) {
                case MSG_REFRESH_UP: {
                    // The header moves 150 px per message until within 150 of the target, then
                    // snaps to it and reposts until the heights match. From 1200 toward 900 it
                    // steps to 1050, then to 900, then stops.
                    int mHeightBackground = msg.arg1;
                    int height = mProfileFirstHeadView.getLayoutParams().height;
                    if (height != mHeightBackground) {
                        int mDefaultSize = 150;
                        if ((Math.abs(height - mHeightBackground) > mDefaultSize)) {
                            if (height < mHeightBackground) {
                                mProfileFirstHeadView.setLayoutParams(new AbsListView.LayoutParams(screenWidth, height
                                        + mDefaultSize));
                            } else if (height > mHeightBackground) {
                                mProfileFirstHeadView.setLayoutParams(new AbsListView.LayoutParams(screenWidth, height
                                        - mDefaultSize));

                            }

                        } else {
                            mProfileFirstHeadView.setLayoutParams(new AbsListView.LayoutParams(screenWidth, mHeightBackground));
                        }
                        Message m = mHandler.obtainMessage(MSG_REFRESH_UP);
                        m.arg1 = mHeightBackground;
                        m.sendToTarget();
                    }

                    break;
                }
                // Sets the header to arg1 at once when it differs.
                case MSG_REFRESH_MOVE: {
                    int mHeightBackgroundMove = msg.arg1;
                    int height = mProfileFirstHeadView.getLayoutParams().height;
                    if (height != mHeightBackgroundMove) {
                        mProfileFirstHeadView.setLayoutParams(new AbsListView.LayoutParams(screenWidth, mHeightBackgroundMove));

                    }

                    break;
                }
            }
        }
    };

    /**
     * Requests the background at the default radius.
     */
    private void loadBackground() {

        loadBackground(DEFAULT_RADIUS);

    }

    /**
     * Queues the radius, then starts processing if nothing is running.
     */
    private void loadBackground(int radius) {

        mQueueRadius.add(radius);

        displayBackgroundImage();

    }

    /**
     * Runs one background load at a time. While busy, new radii wait in the queue, and every
     * completion calls this method again for the next one. A radius equal to the current one is
     * skipped without a load.
     */
    private void displayBackgroundImage() {

        if (!mIsBluring) {

            mIsBluring = true;
            if (!mQueueRadius.isEmpty()) {

                // 取出下一个模糊半径
                int radius = mQueueRadius.poll();

                // For example, queue [20,20] with current 20 drains both entries through the
                // recursion without loading.
                if (radius == mRadiusCurrent) {

                    mIsBluring = false;
                    displayBackgroundImage();

                } else {

                    // Without a profile there is no URL; busy is cleared and the remaining radii
                    // stay queued until the next call.
                    if (mProfile == null) {
                        mIsBluring = false;
                        return;

                    } else {
                        // Set before the thread starts; the load callback reads the field
                        // mRadiusCurrent, not the polled value.
                        mRadiusCurrent = radius;
                        final String backgroundUrl = mProfile.getAppBackground();

                        // The image load and the blur run off the UI thread. Results and
                        // busy-flag updates are posted back to the UI thread.
                        Thread mThreadBluring = new Thread() {

                            @Override
                            public void run() {

                                if (mOptionBackground == null) {
                                    mOptionBackground = new DisplayImageOptions.Builder().cacheOnDisc(true)
                                            .cacheInMemory(false).considerExifParams(true)
                                            .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                                            .bitmapConfig(Bitmap.Config.ARGB_8888).build();
                                }

                                // An empty URL only clears the busy flag on the main thread;
                                // queued radii wait for the next loadBackground.
                                if (StrUtils.isEmpty(backgroundUrl)) {
                                    mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            mIsBluring = false;
                                        }
                                    });
                                } else {
                                    // Failure and cancel both clear the flag and move on to the
                                    // next queued radius, so one bad load does not stall the
                                    // queue.
                                    ImageLoaderUtil.displayImageBig(backgroundUrl, mOptionBackground, new ImageLoadingListener() {

                                        @Override
                                        public void onLoadingStarted(String imageUri, View view) {
                                        }

                                        @Override
                                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                            mHandler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    mIsBluring = false;
                                                    displayBackgroundImage();
                                                }
                                            });
                                        }

                                        @Override
                                        public void onLoadingComplete(String imageUri, View view, final Bitmap result) {

                                            // For radius 1 or more the bitmap is blurred on the
                                            // callback thread, then shown on the UI thread.
                                            // Whatever doBlur returns is not used; the same result
                                            // bitmap is displayed.
                                            if (getActivity() != null) {
                                                if (mRadiusCurrent >= 1) {
                                                    System.currentTimeMillis();
                                                    BlurUtil.doBlur(result, mRadiusCurrent);

                                                    getActivity().runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            if (mRadiusCurrent != 0) {
                                                                mProfileBackgroundImageView.setImageBitmap(result);
                                                            }
                                                            mIsBluring = false;
                                                            displayBackgroundImage();

                                                        }
                                                    });

                                                } else {
                                                    // Radius 0 or -1 shows the loaded bitmap without a
                                                    // blur.
                                                    getActivity().runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            mProfileBackgroundImageView.setImageBitmap(result);
                                                            mIsBluring = false;
                                                            displayBackgroundImage();
                                                        }
                                                    });
                                                }
                                            }
                                        }

                                        @Override
                                        public void onLoadingCancelled(String imageUri, View view) {
                                            mHandler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    mIsBluring = false;
                                                    displayBackgroundImage();
                                                }
                                            });
                                        }
                                    });
                                }
                            }
                        };
                        // Starts the worker; the image loading and the blur run on it.
                        mThreadBluring.start();
                    }
                }
            } else {

                // Empty queue: nothing left to do, so the busy flag is cleared.
                mIsBluring = false;
            }
        }
    }

    /**
     * Makes onResume send the page-view event only once; onHiddenChanged sends it on every reveal.
     */
    private boolean mIsFristIn = true;


    /**
     * Cancels a running profile fetch and unregisters the receiver. Feedback that arrives after
     * detachment is dropped by the getActivity() check in mFeedback.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (getProfileInfoTask != null && getProfileInfoTask.getStatus() != AsyncTask.Status.FINISHED) {
            getProfileInfoTask.cancel(true);
        }
        unregisterBroadcastReceiver();
    }

    /**
     * Covers hosts that switch fragments with hide and show, where onResume does not run. It
     * resets profileId to the logged-in id and reloads when shown.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // isSelf is not recomputed here.
        profileId = HiKingApp.getProfileID();
        if (!hidden) {
            UMengUtil.checkUmengFeedback(getActivity());
            UMengUtil.sendPersonHomeView(getActivity());
            refershData();

        }
    }

    /**
     * Choose way to upload photo
     */

    private void doPickPhotoAction() {

        // Shows a two-item chooser, camera and gallery, for a new background; picking an item
        // dismisses the dialog first.
        String[] choices = new String[2];
        choices[0] = getString(R.string.take_photo); // 拍照
        choices[1] = getString(R.string.pick_photo); // 相册
        ListAdapter adapter = new ArrayAdapter<String>(getActivity(), R.layout.simple_list_item, android.R.id.text1,
                choices);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.Tubu_Dialog_Alert_Light);
        builder.setTitle("更换背景");
        builder.setSingleChoiceItems(adapter, -1, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                switch (which) {
                    case 0:
                        // The camera needs mounted external storage, otherwise a toast is shown.
                        // Both picks clear mIsNeedRefresh so returning from the picker does not
                        // reload.
                        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                            mIsNeedRefresh = false;
                            doTakePhoto();// 用户点击了从照相机获取
                        } else {
                            ToastUtil.showShortToast(R.string.no_sdcard);
                        }
                        break;
                    case 1:// 用户点击了从图库中选择图片
                        mIsNeedRefresh = false;
                        doPickPhotoFromGallery();
                        break;
                    default:
                        break;
                }

            }
        });
        builder.setNegativeButton(R.string.common_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Take photo from camera
     */
    private void doTakePhoto() {
        // ImageFetchActivity with action type 1 and cropping on; it returns the file path extra
        // that onActivityResult reads.
        Intent intent = new Intent(getActivity(), ImageFetchActivity.class);
        intent.putExtra("com.briralix.op.hiker.ui.activity.ImageFetchActivity.intent.key.action.type", 1);
        intent.putExtra("com.briralix.op.hiker.ui.activity.ImageFetchActivity.intent.key.need.crop", true);

        startActivityForResult(intent, CAMERA_REQUEST_CODE);

    }

    /**
     * Pick photo from gallery
     */
    public void doPickPhotoFromGallery() {

        Intent picture = new Intent(Intent.ACTION_GET_CONTENT);
        picture.addCategory(Intent.CATEGORY_OPENABLE);
        picture.setType("image/jpeg");

        // Same fetch activity with action type 2 and a title; its result is handled in
        // onActivityResult like the camera result.
        Intent intent = new Intent(getActivity(), ImageFetchActivity.class);
        intent.putExtra("com.briralix.op.hiker.ui.activity.ImageFetchActivity.intent.key.action.type", 2);
        intent.putExtra("com.briralix.op.hiker.ui.activity.ImageFetchActivity.intent.key.need.crop", true);
        intent.putExtra("com.briralix.op.hiker.ui.activity.ImageFetchActivity.intent.key.title", "选择背景");
        startActivityForResult(intent, CATEGORY_REQUEST_CODE);

    }

    /**
     * Only RESULT_OK is handled. For both photo codes, an existing file is shown locally at once
     * and then uploaded; a missing file shows a failure toast.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case CATEGORY_REQUEST_CODE:
                case CAMERA_REQUEST_CODE:
                    if (data == null) {
                        break;
                    }

                    mTempFile = data.getStringExtra("com.briralix.op.hiker.ui.activity.ImageFetchActivity.intent.key.file.path");
                    File file = new File(mTempFile);

                    if (file.exists()) {
                        startProgressDialog("", true);
                        if (mProfile != null) {
                            mProfile.setAppBackground("file://" + mTempFile);
                        }
                        DiskCache diskCache = ImageLoader.getInstance().getDiskCache();
                        if (diskCache != null) {
                            // Drops any disk-cache entry under this URI, so an older image stored
                            // at the same path is not shown instead of the new file.
                            diskCache.remove("file://" + mTempFile);
                        }
                        // Resetting to -1 keeps the duplicate-radius skip from blocking the reload
                        // at the default radius.
                        mRadiusCurrent = -1;
                        loadBackground();
                        uploadCover(mTempFile);

                    } else {
                        ToastUtil.showShortToast("选择图片失败");
                    }
                    break;
                // Shows the avatar URI returned by the edit screen; an empty value is ignored.
                case EDIT_PROFILE_INFO_CODE:
                    if (data != null) {

                        String avatarUri = data.getStringExtra("com.briralix.op.hiker.ui.profile.avatar");
                        if (!StringUtil.isEmpty(avatarUri)) {
                            ImageLoaderUtil.displayAvatarImageBigger(avatarUri, mProfileAvaterImageView);
                        }
                    }
                    break;

            }
        }
    }

    /**
     * Two steps: upload the file with ImageUtil, then send the returned URL with
     * UpdateCoverTasker. The progress started in onActivityResult is closed by
     * dismissProgressDialog on failure, or by mFeedback after refershData on success.
     */
    private void uploadCover(final String picturePath) {
        ImageUtil.uploadImage2Qiniu(getActivity(), picturePath, new ImageUtil.IUploadBack() {

            @Override
            public void onProcess(long currentSize, long totalSize) {
            }

            @Override
            public void onComplete(boolean succeed, String msg, final String qiniuUrl) {
                if (succeed) {
                    // put success
                    UpdateCoverTasker task = new UpdateCoverTasker(qiniuUrl, new IFeedback() {

                        @Override
                        public boolean onFeedback(String key, boolean isSuccess, Object result) {
                            // On success the URL replaces the local file URI in the profile, which
                            // is synced to the local database, and the page reloads from the
                            // server.
                            if (isSuccess) {
                                if (mProfile != null) {
                                    mProfile.setAppBackground(qiniuUrl);
                                    ProfileDaoImpl.getInstance().syncProfile(mProfile);
                                }
                                refershData();
                            } else {
                                dismissProgressDialog();
                                loadBackground();
                                ToastUtil.showShortToast("上传封面失败");
                            }
                            return false;
                        }
                    });
                    AsyncTaskExecutor.executeConcurrently(task);
                } else {
                    // A failed upload, like a failed cover update, closes the progress dialog,
                    // requests the background again and shows a toast.
                    dismissProgressDialog();
                    loadBackground();
                    ToastUtil.showShortToast("上传封面失败");
                }
            }

            @Override
            public void onTokenIllegal() {

            }
        });
    }

    /**
     * Resolves a content URI to a file path with two queries: the text after the last ':' in
     * column 0 of the first row (for example "image:42" gives "42") is used as the _ID for a
     * MediaStore lookup of the DATA column. Both queries must return a row.
     */
    public String getImagePath(Uri imageUri) {
        Cursor cursor = getActivity().getContentResolver().query(imageUri, null, null, null, null);

        cursor.moveToFirst();

        String document_id = cursor.getString(0);
        document_id = document_id.substring(document_id.lastIndexOf(":") + 1);
        cursor.close();

        cursor = getActivity().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
                MediaStore.Images.Media._ID + " = ? ", new String[] { document_id }, null);
        cursor.moveToFirst();
        String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
        cursor.close();
        return path;
    }

    /**
     * Launches the system crop action with return-data set, under CATEGORY_REQUEST_CROP; it
     * returns false when startActivityForResult throws, for example when no app handles the
     * action.
     */
    public boolean cropImage(Uri uri) {
        boolean success = false;
        try {
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(uri, "image/*");

            intent.putExtra("return-data", true);
            startActivityForResult(intent, CATEGORY_REQUEST_CROP);
            success = true;
        } catch (Exception e) {
            success = false;
        }
        return success;
    }

    @Override
    public void updateMessageCount(boolean needShowCount) {
        // The badge appears only on the own page for a non-TRAVLER user. A count of -1 hides the
        // number; counts above 99 show "99+", so 150 gives "99+" and 7 gives "7".
        if (isSelf && HiKingApp.getRole() != HiKingApp.Role.TRAVLER) {
            mMessageLayout.setVisibility(View.VISIBLE);
            mNewMessageLayout = (RelativeLayout) mProfileFirstHeadView.findViewById(R.id.profile_new_message_layout);
            int newMessageCount = MessageTipUtil.getTipCount(1, getActivity());
            if (newMessageCount == -1) {
                mNewMessageLayout.setVisibility(View.INVISIBLE);
            } else {
                mNewMessageLayout.setVisibility(View.VISIBLE);
                mMessageCountTextView = (TextView) mProfileFirstHeadView.findViewById(R.id.profile_message_count_textview);
                mMessageCountTextView.setText((newMessageCount <= 99) ? newMessageCount + "" : "99+" + "");
            }
        } else {
            mMessageLayout.setVisibility(View.INVISIBLE);
        }

        // On the own page the settings tip dot is shown whenever the UMengUtil feedback count is
        // not zero.
        if (isSelf) {
            if (UMengUtil.getNewFeedbackCount(getActivity()) != 0) {
                mSettingTipImageView.setVisibility(View.VISIBLE);
            } else {
                mSettingTipImageView.setVisibility(View.GONE);
            }
        }

    }

}
