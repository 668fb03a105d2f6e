/*
 * Binds a list of post entities to recycled list rows, each showing the first photo scaled to the
 * screen width, the formatted time, location, description, like and comment counts and an optional
 * day divider. Taps on the photo, like, comment, report and edit areas are passed to the
 * OnTravelogPostItemClick callback given to the constructor. The like tap also flips the entity's
 * like flag and count before that callback runs. Which action areas a row shows depends on
 * mLogStatus, the post's sync status, whether the current profile created the post, and
 * mIsEditable. The setters and onScrollStateChange only store values, so a row picks them up the
 * next time getView binds it.
 */
package com.briralix.op.hiker.ui.post.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.briralix.op.hiker.HiKingApp;
import com.briralix.op.hiker.R;
import com.briralix.op.hiker.model.PostPhoto;
import com.briralix.op.hiker.ui.BaseActivity;
import com.briralix.op.hiker.ui.travelog.nodel.PostLiveVoEntity;
import com.briralix.op.hiker.ui.widget.HikingBaseAdapter;
import com.briralix.op.hiker.util.DateUtil;
import com.briralix.op.hiker.util.ImageLoaderUtil;
import com.briralix.op.hiker.util.StrUtils;

import java.util.Date;
import java.util.List;

/**
 * The list passed in is kept as the same reference, not copied. Later changes to it by the caller,
 * and the like handler's changes to its entities, are seen by every later getView call.
 */
public class TravelogPostAdapter extends HikingBaseAdapter {
    /**
     * Screen width in pixels, read once in the constructor; getImageParam derives every photo's
     * size from it.
     */
    private int mWidth;
    private Context mContext;
    private OnTravelogPostItemClick mPostItemClick;
    private List<PostLiveVoEntity> mListPost;
    /**
     * Only the value 3 is treated specially in getView; every other value, including the default
     * 0, takes the other branch.
     */
    private int mLogStatus = 0;
    /**
     * Applied after the log-status rules in getView, so it overrides them: true hides comment and
     * like, false hides edit.
     */
    private boolean mIsEditable = false;

    public TravelogPostAdapter(Context context, List<PostLiveVoEntity> listPost, OnTravelogPostItemClick onPlazaLiveItemClick) {
        // The context must supply the window service here, and the like handler later casts it to
        // BaseActivity, so it has to be a BaseActivity whenever a guest user can tap like.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        mWidth = wm.getDefaultDisplay().getWidth();
        mContext = context;
        mListPost = listPost;
        mPostItemClick = onPlazaLiveItemClick;
    }

    public int getLogStatus() {
        return mLogStatus;
    }

    /**
     * Stores the value only; rows already on screen keep their old layout until they are bound
     * again.
     */
    public void setLogStatus(int logStatus) {
        mLogStatus = logStatus;
    }

    public boolean isEditable() {
        return mIsEditable;
    }

    public void setIsEditable(boolean isEditable) {
        mIsEditable = isEditable;
    }

    @Override
    public int getCount() {
        return mListPost.size();
    }

    /**
     * Returns null for every position, and getItemId returns 0 for every position, so callers get
     * post entities through the callback arguments instead.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Set by onScrollStateChange and passed to each image-loader call, so rows bound while the
     * list scrolls can load differently.
     */
    private boolean mIsScrolling;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A newly inflated row looks up its child views once and stores them in a holder in the
        // view's tag; a recycled row reuses that holder. Because rows are reused, every text and
        // visibility below is set in both branches, or an old row's state would show through.
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_travelog_post, null);
            holder = new ViewHolder();
            holder.mImageView = (ImageView) convertView.findViewById(R.id.travelog_post_item_image_layout_image);
            holder.mImageViewComment = (ImageView) convertView.findViewById(R.id.travelog_post_item_image_bottom_comment);
            holder.mImageViewEdit = (ImageView) convertView.findViewById(R.id.travelog_post_item_image_bottom_edit);
            holder.mImageViewFav = (ImageView) convertView.findViewById(R.id.travelog_post_item_image_bottom_fav_image);
            holder.mImageViewReport = (ImageView) convertView.findViewById(R.id.travelog_post_item_image_bottom_report);
            holder.mImageViewEndview = (ImageView) convertView.findViewById(R.id.travelog_post_item_image_view_endview);
            holder.mInterceptPressLayoutComment = (LinearLayout) convertView
                    .findViewById(R.id.travelog_post_item_linearlayout_comment);
            holder.mInterceptPressLayoutFav = (LinearLayout) convertView
                    .findViewById(R.id.travelog_post_item_linearlayout_fav);
            holder.mInterceptPressLayoutReport = (LinearLayout) convertView
                    .findViewById(R.id.travelog_post_item_linearlayout_report);
            holder.mInterceptPressLayoutEdit = (LinearLayout) convertView
                    .findViewById(R.id.travelog_post_item_linearlayout_edit);
            holder.mInterceptPressLayoutSyncing = (LinearLayout) convertView
                    .findViewById(R.id.travelog_post_item_linearlayout_syncing);

            holder.mTextViewCommentCount = (TextView) convertView
                    .findViewById(R.id.travelog_post_item_text_view_comment_num);
            holder.mTextViewFavCount = (TextView) convertView.findViewById(R.id.travelog_post_item_text_view_fav_num);
            holder.mTextViewLocation = (TextView) convertView.findViewById(R.id.travelog_post_item_text_view_location);
            holder.mTextViewTime = (TextView) convertView.findViewById(R.id.travelog_post_item_text_view_time);
            holder.mTextViewContent = (TextView) convertView
                    .findViewById(R.id.travelog_post_item_text_view_content);

            holder.mLinearLayoutDay = (LinearLayout) convertView.findViewById(R.id.travelog_post_item_linear_layout_day);
            holder.mLinearLayoutEnd = (LinearLayout) convertView.findViewById(R.id.travelog_post_item_linear_layout_end);
            holder.mTextViewDayNum = (TextView) convertView.findViewById(R.id.travelog_post_item_text_view_day_num);
            holder.mTextViewDayTime = (TextView) convertView.findViewById(R.id.travelog_post_item_text_view_day_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final PostLiveVoEntity post = mListPost.get(position);
        final List<PostPhoto> photos = post.getPhotos();
        // Only the first photo is displayed, and the click listener reports it as index 0. Rows
        // with a null or empty photo list hide the image.
        if (photos != null && photos.size() != 0) {
            holder.mImageView.setVisibility(View.VISIBLE);
            try {
                if (photos.size() > 0) {
                    holder.mImageView.setOnClickListener(new ImageOnClickListener(mListPost.get(position), 0));
                    PostPhoto photo = photos.get(0);
                    // The image view is resized to the computed size before loading, so the row's
                    // height matches the photo's aspect ratio.
                    int attr[] = getImageParam(photo);
                    final int width = mWidth;
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(attr[0], attr[1]);
                    holder.mImageView.setLayoutParams(lp);
                    if (photo.getPicture().startsWith("http")) {
                        ImageLoaderUtil.displayImageBigDefault(photo.getPicture(), holder.mImageView, mIsScrolling);
                    } else {
                        ImageLoaderUtil.displayImage(
                                "file://" + photo.getPicture() + "!hv2m2w800h800qhi",
                                holder.mImageView, mIsScrolling);
                    }
                } else {
                    holder.mImageView.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                // Any failure here, such as a null picture path, is only printed. The row keeps a
                // visible image view and the rest of the binding still runs.
                e.printStackTrace();
            }

        } else {
            holder.mImageView.setVisibility(View.GONE);
        }

        // getDay must not be null, since longValue is called on it. Removing " 00:00" means a time
        // of exactly midnight shows only the date part, while any other time keeps its hours and
        // minutes.
        String postDate = DateUtil.formatDateToString(new Date(post.getDay().longValue()), "yyyy/MM/dd HH:mm");
        postDate = postDate.replace(" 00:00", "");
        holder.mTextViewTime.setText(postDate);
        String location = post.getLocation();
        // A missing location uses INVISIBLE rather than GONE, so the location view keeps its space
        // in the layout.
        if (!StrUtils.isEmpty(location)) {
            holder.mTextViewLocation.setText(location);
            holder.mTextViewLocation.setVisibility(View.VISIBLE);
        } else {
            holder.mTextViewLocation.setVisibility(View.INVISIBLE);
        }
        // Counts of zero or below clear the text as well as hiding it, so a recycled row never
        // shows an old count.
        int favCount = post.getFavCount();
        if (favCount > 0) {
            holder.mTextViewFavCount.setText(favCount + "");
            holder.mTextViewFavCount.setVisibility(View.VISIBLE);
        } else {
            holder.mTextViewFavCount.setText("");
            holder.mTextViewFavCount.setVisibility(View.GONE);
        }
        int comCount = post.getCommentCount();
        if (comCount > 0) {
            holder.mTextViewCommentCount.setText(comCount + "");
            holder.mTextViewCommentCount.setVisibility(View.VISIBLE);
        } else {
            holder.mTextViewCommentCount.setText("");
            holder.mTextViewCommentCount.setVisibility(View.GONE);
        }

        String content = post.getDescription();
        if (!StrUtils.isEmpty(content)) {
            holder.mTextViewContent.setText(content);
            holder.mTextViewContent.setVisibility(View.VISIBLE);
        } else {
            holder.mTextViewContent.setVisibility(View.GONE);
        }

        if (post.isLike()) {
            holder.mImageViewFav.setBackgroundResource(R.drawable.icon_detai_pic_like_pressed_44x44);
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.img_plaza_live_bottom_fav_pressed);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.mTextViewFavCount.setTextColor(mContext.getResources().getColor(R.color.common_blue_light));
        } else {
            holder.mImageViewFav.setBackgroundResource(R.drawable.icon_detai_pic_like_44x44);
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.img_plaza_live_bottom_fav);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.mTextViewFavCount.setTextColor(mContext.getResources().getColor(R.color.white));
        }

        // Only entities flagged to show the divider display the day number and time; others
        // collapse the whole day layout.
        if (post.isShowDayDivide()) {
            holder.mLinearLayoutDay.setVisibility(View.VISIBLE);
            holder.mTextViewDayNum.setText(post.getDayNum());
            holder.mTextViewDayTime.setText(post.getDayTime());
        } else {
            holder.mLinearLayoutDay.setVisibility(View.GONE);
        }

        // Final copy of the holder so the anonymous click listener below can reach this row's
        // views.
        final ViewHolder finalHolder = holder;
        // Users with the TRAVLER role are sent to the login screen and nothing is changed. For
        // others the tap flips the like state locally. Example: an unliked post with count 5 shows
        // 6 and becomes liked; a liked post with count 1 becomes unliked, and its text is cleared
        // and hidden because the new count, 0, is not above zero.
        holder.mInterceptPressLayoutFav.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (HiKingApp.getRole() == HiKingApp.Role.TRAVLER) {

                    BaseActivity baseActivity = (BaseActivity) mContext;
                    baseActivity.showLoginActivity();
                } else {
                    boolean favour = false;
                    if (!mListPost.get(position).isLike()) {
                        favour = true;
                    }
                    Animation bigAnimation = AnimationUtils.loadAnimation(mContext, R.anim.scale_favour_icon);
                    finalHolder.mImageViewFav.startAnimation(bigAnimation);
                    // The entity is read from the list when the tap happens, using the position
                    // captured at bind time.
                    PostLiveVoEntity entity = mListPost.get(position);
                    int favCount = entity.getFavCount();
                    if (favour) {
                        finalHolder.mTextViewFavCount.setVisibility(View.VISIBLE);
                        finalHolder.mTextViewFavCount.setText(String.valueOf((favCount + 1)));
                        favCount = favCount + 1;
                        finalHolder.mImageViewFav.setBackgroundResource(R.drawable.icon_detai_pic_like_pressed_44x44);
                        finalHolder.mTextViewFavCount.setTextColor(mContext.getResources().getColor(
                                R.color.common_blue_light));
                    } else {
                        int favNumber = mListPost.get(position).getFavCount() - 1;
                        if (favNumber > 0) {
                            finalHolder.mTextViewFavCount.setText("" + favNumber);
                            finalHolder.mTextViewFavCount.setVisibility(View.VISIBLE);
                        } else {
                            finalHolder.mTextViewFavCount.setText("");
                            finalHolder.mTextViewFavCount.setVisibility(View.GONE);
                        }
                        favCount = favCount - 1;
                        finalHolder.mImageViewFav.setBackgroundResource(R.drawable.icon_detai_pic_like_44x44);
                        finalHolder.mTextViewFavCount.setTextColor(mContext.getResources().getColor(R.color.white));
                    }
                    // The entity is updated before the callback, so onGoodClicked receives the new
                    // like flag and count, plus the count TextView so it can change the display
                    // further.
                    entity.setLike(favour);
                    entity.setFavCount(favCount);
                    if (mPostItemClick != null) {
                        mPostItemClick.onGoodClicked(v, finalHolder.mTextViewFavCount, entity, position);
                    }
                }
            }
        });
        // Always asks the callback to show the comment input (true).
        holder.mInterceptPressLayoutComment.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPostItemClick != null) {
                    mPostItemClick.onCommentClicked(mListPost.get(position), true);
                }
            }
        });
        holder.mInterceptPressLayoutReport.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPostItemClick != null) {
                    mPostItemClick.onReportClicked(mListPost.get(position));
                }
            }
        });
        // The edit area calls onMoreClicked with the tapped view so the host can place its own
        // menu there.
        holder.mInterceptPressLayoutEdit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPostItemClick != null) {
                    mPostItemClick.onMoreClicked(v, mListPost.get(position), position);
                }
            }
        });

        // make ui according to the log status
        if (mLogStatus == 3) {

            // For log status 3, a post with any non-zero sync status hides all four action areas
            // and shows only the syncing area. A synced post shows like and comment, plus edit for
            // its own creator or report for anyone else.
            if (post.getSyncStatus() != 0) {// show the syncing
                holder.mInterceptPressLayoutFav.setVisibility(View.GONE);
                holder.mInterceptPressLayoutComment.setVisibility(View.GONE);
                holder.mInterceptPressLayoutEdit.setVisibility(View.GONE);
                holder.mInterceptPressLayoutReport.setVisibility(View.GONE);
                holder.mInterceptPressLayoutSyncing.setVisibility(View.VISIBLE);
            } else {// hide the syncing

                holder.mInterceptPressLayoutFav.setVisibility(View.VISIBLE);
                holder.mInterceptPressLayoutComment.setVisibility(View.VISIBLE);

                // A post counts as the user's own only when its creator is set and the creator's
                // id equals the current profile id; a null creator falls through to the report
                // branch.
                if (post.getCreatedBy() != null && post.getCreatedBy().getId().equals(HiKingApp.getProfileID())) {// update for own
                    holder.mInterceptPressLayoutEdit.setVisibility(View.VISIBLE);
                    holder.mInterceptPressLayoutReport.setVisibility(View.GONE);
                } else {// report for others
                    holder.mInterceptPressLayoutEdit.setVisibility(View.GONE);
                    holder.mInterceptPressLayoutReport.setVisibility(View.VISIBLE);
                }
                holder.mInterceptPressLayoutSyncing.setVisibility(View.GONE);
            }

        } else {
            // For any other log status the syncing area is never shown. Unsynced posts keep only
            // the edit area, and only for their creator; synced posts follow the same own/other
            // rule as status 3.
            holder.mInterceptPressLayoutSyncing.setVisibility(View.GONE);
            if (post.getSyncStatus() != 0) {
                holder.mInterceptPressLayoutFav.setVisibility(View.GONE);
                holder.mInterceptPressLayoutComment.setVisibility(View.GONE);
                holder.mInterceptPressLayoutReport.setVisibility(View.GONE);
                if (post.getCreatedBy() != null && post.getCreatedBy().getId().equals(HiKingApp.getProfileID())) {
                    holder.mInterceptPressLayoutEdit.setVisibility(View.VISIBLE);
                } else {
                    holder.mInterceptPressLayoutEdit.setVisibility(View.GONE);
                }
            } else {

                holder.mInterceptPressLayoutFav.setVisibility(View.VISIBLE);
                holder.mInterceptPressLayoutComment.setVisibility(View.VISIBLE);

                if (post.getCreatedBy() != null && post.getCreatedBy().getId().equals(HiKingApp.getProfileID())) {
                    holder.mInterceptPressLayoutEdit.setVisibility(View.VISIBLE);
                    holder.mInterceptPressLayoutReport.setVisibility(View.GONE);
                } else {
                    holder.mInterceptPressLayoutEdit.setVisibility(View.GONE);
                    holder.mInterceptPressLayoutReport.setVisibility(View.VISIBLE);
                }
            }

        }

        // when is detail editable
        if (mIsEditable) {
            // Example: log status 3, a synced post by the current user, and mIsEditable false. The
            // branch above shows edit and hides report, then edit is hidden here, leaving only
            // like and comment.
            holder.mInterceptPressLayoutComment.setVisibility(View.GONE);
            holder.mInterceptPressLayoutFav.setVisibility(View.GONE);
        } else {
            holder.mInterceptPressLayoutEdit.setVisibility(View.GONE);
        }

        // Only the last position shows the end layout; every other row hides it, which a recycled
        // former last row needs.
        if (position == mListPost.size() - 1) {
            holder.mImageViewEndview.setBackgroundDrawable(mContext.getResources().getDrawable(
                    R.drawable.img_end_720x44));
            holder.mLinearLayoutEnd.setVisibility(View.VISIBLE);
        } else {
            holder.mImageViewEndview.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
            holder.mLinearLayoutEnd.setVisibility(View.GONE);
        }

        holder.mImageViewEndview.setVisibility(View.GONE);

        return convertView;
    }

    /**
     * Default size is a square whose side is the screen width minus the margin_30px dimension.
     * When both photo dimensions are positive, the height follows the photo's aspect ratio.
     * Example: a 1080-pixel screen with a 30-pixel margin gives width 1050, and an 800×600 photo
     * gives height 1050*600/800 = 787.5, truncated to 787.
     */
    private int[] getImageParam(PostPhoto photo) {
        int[] attr = new int[2];
        int width = mWidth - mContext.getResources().getDimensionPixelSize(R.dimen.margin_30px);
        attr[0] = width;
        attr[1] = width;

        int imageWidth = 0;
        int imageHeight = 0;

        if (photo != null) {
            imageWidth = photo.getWidth();
            imageHeight = photo.getHeight();
            if ((imageWidth > 0) && (imageHeight > 0)) {
                attr[0] = width;
                attr[1] = (int) (width * imageHeight / (float) imageWidth);
            }
        }

        return attr;
    }

    /**
     * Child views of one inflated row, looked up once when it is created and reused each time the
     * row is recycled.
     */
    private class ViewHolder {
        private ImageView mImageView;
        private ImageView mImageViewComment;
        private ImageView mImageViewFav;
        private ImageView mImageViewEdit;
        private ImageView mImageViewReport;

        private LinearLayout mInterceptPressLayoutComment;
        private LinearLayout mInterceptPressLayoutFav;
        private LinearLayout mInterceptPressLayoutEdit;
        private LinearLayout mInterceptPressLayoutReport;
        private LinearLayout mInterceptPressLayoutSyncing;

        private TextView mTextViewCommentCount;
        private TextView mTextViewFavCount;
        private TextView mTextViewTime;
        private TextView mTextViewLocation;
        private TextView mTextViewContent;
        private ImageView mImageViewEndview;

        private LinearLayout mLinearLayoutDay;
        private LinearLayout mLinearLayoutEnd;
        private TextView mTextViewDayNum;
        private TextView mTextViewDayTime;
    }

    /**
     * Implemented by the host screen to handle the row actions. Each method receives the entity
     * taken from the adapter's list, not a copy.
     */
    public interface OnTravelogPostItemClick {
        void onImageViewClicked(PostLiveVoEntity postEntity, int index);

        void onCommentClicked(PostLiveVoEntity post, boolean shouldShowInput);

        void onReportClicked(PostLiveVoEntity post);

        void onMoreClicked(View v, PostLiveVoEntity post, int position);

        void onShareClicked(PostLiveVoEntity post);

        void onGoodClicked(View v, TextView textView, PostLiveVoEntity post, int position);
    }

    /**
     * Holds the entity from when the row was bound rather than a position. A tap therefore reports
     * that post even if the list has changed since, until the row is bound again and gets a new
     * listener.
     */
    private class ImageOnClickListener implements OnClickListener {
        private PostLiveVoEntity post;
        private int index;

        public ImageOnClickListener(PostLiveVoEntity post, int index) {
            this.post = post;
            this.index = index;
        }

        @Override
        public void onClick(View v) {
            if (mPostItemClick != null) {
                mPostItemClick.onImageViewClicked(post, index);
            }
        }
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return super.getDropDownView(position, convertView, parent);
    }

    /**
     * Stores the scrolling flag only. Images that are already showing are not reloaded; rows bound
     * afterwards pass the new value to the loader.
     */
    @Override
    public void onScrollStateChange(boolean isScroll) {
        mIsScrolling = isScroll;
    }

}
