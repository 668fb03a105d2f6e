/*
 * Binds a list of plaza live entries to list rows, each showing one travelog's recent photo posts,
 * its first post's description and comments, like and comment counts, and a bottom action bar.
 * getView inflates a row once, caches its child views in a ViewHolder stored as the row's tag,
 * then resets and refills that holder from the entry at the given position on every call, because
 * the list recycles rows. Taps either open TravelogWallActivity directly, passing the travelog's
 * id, name and a LogInitDataEntity, or go to the OnPlazaLiveItemClick callback. The scroll flag
 * set by onScrollStateChange is passed to every image load, and onScroll relays scroll events to
 * the fragment's listener.
 */
package com.briralix.op.hiker.ui.plaza.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.briralix.analytics.util.StringUtil;
import com.briralix.op.hiker.HiKingApp;
import com.briralix.op.hiker.R;
import com.briralix.op.hiker.model.PlazaLiveItem;
import com.briralix.op.hiker.model.PlazaPostVo;
import com.briralix.op.hiker.model.PlazaTravelogVo;
import com.briralix.op.hiker.model.PostComment;
import com.briralix.op.hiker.model.PostPhoto;
import com.briralix.op.hiker.ui.plaza.fragment.PlazaLiveFragment;
import com.briralix.op.hiker.ui.profile.ProfileRoundImageView;
import com.briralix.op.hiker.ui.profile.ProfileTextView;
import com.briralix.op.hiker.ui.travelog.TravelogWallActivity;
import com.briralix.op.hiker.ui.travelog.nodel.LogInitDataEntity;
import com.briralix.op.hiker.ui.widget.HikingBaseAdapter;
import com.briralix.op.hiker.util.ImageLoaderUtil;
import com.briralix.op.hiker.util.StrUtils;
import com.briralix.op.hiker.util.TimeAgo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * List adapter whose rows are built entirely in getView from mListPlazaItem, with scroll state
 * supplied through the HikingBaseAdapter overrides at the end of the class.
 */
public class PlazaLiveAdapter extends HikingBaseAdapter {

    /**
     * Public date-time pattern of year/month/day followed by hour:minute on a 24-hour clock, in
     * SimpleDateFormat notation.
     */
    public static final String DATE_TIME_FORMATE = "yyyy/MM/dd HH:mm";

    /**
     * Replaced by the constructor's list, so the adapter reads the caller's own list object;
     * getCount and getView both read it, and it must not be null or getCount throws.
     */
    private List<PlazaLiveItem> mListPlazaItem = new ArrayList<PlazaLiveItem>();
    /**
     * Receives report, delete, like, comment, share and image taps; the good, comment, share and
     * image listeners check it for null before calling, the report, delete and comment-span
     * handlers call it directly.
     */
    private OnPlazaLiveItemClick mOnPlazaLiveItemClick;
    private Context mContext;
    /**
     * Fragment-side listener that onScroll forwards every scroll event to.
     */
    private PlazaLiveFragment.OnPlazaLiveScrollListener mOnPlazaLiveScrollListener;
    /**
     * Last value given to onScrollStateChange; it is passed as the final argument to each
     * ImageLoaderUtil call made while binding a row.
     */
    private boolean mIsScrolling;

    /**
     * Screen width in pixels, read once in the constructor; every image size in getView starts
     * from this value minus the margin_20px dimension.
     */
    private int mWidth;
    private int mHeight;

    /**
     * Takes the shared entry list, the click callback and the scroll relay, and records the screen
     * width used for sizing images.
     */
    public PlazaLiveAdapter(Context context,
            List<PlazaLiveItem> listPlazaItem,
            OnPlazaLiveItemClick onPlazaLiveItemClick,
            PlazaLiveFragment.OnPlazaLiveScrollListener onPlazaLiveScrollListener) {
        // The width is taken here only, so rows bound later keep using this value even if the
        // display size changes.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        mWidth = wm.getDefaultDisplay().getWidth();
        mContext = context;
        mListPlazaItem = listPlazaItem;
        mOnPlazaLiveItemClick = onPlazaLiveItemClick;
        mOnPlazaLiveScrollListener = onPlazaLiveScrollListener;
    }

    @Override
    public int getCount() {
        // One row per entry, so each position passed to getView indexes mListPlazaItem directly.
        return mListPlazaItem.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        // Only a new row pays for inflation and the findViewById lookups; a recycled row gets the
        // same holder back from its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.list_item_plaza_live, null);
            viewHolder = new ViewHolder();
            viewHolder.mImageViewHeader = (ProfileRoundImageView) convertView
                    .findViewById(R.id.plaza_item_profile_image);
            viewHolder.mTextViewHeaderName = (ProfileTextView) convertView
                    .findViewById(R.id.plaza_item_profile_name);
            viewHolder.mTextViewHeaderTime = (TextView) convertView
                    .findViewById(R.id.plaza_item_profile_time);
            viewHolder.mTextViewHeaderDesc = (TextView) convertView
                    .findViewById(R.id.plaza_item_profile_desc);
            viewHolder.mLayoutDesc = (RelativeLayout) convertView
                    .findViewById(R.id.plaza_live_item_desc_layout);
            viewHolder.mLayoutComment = (RelativeLayout) convertView
                    .findViewById(R.id.plaza_live_item_comment_layout);
            viewHolder.mLayoutImage1 = (RelativeLayout) convertView
                    .findViewById(R.id.plaza_live_item_image_layout_1);
            viewHolder.mImageViewLayout1 = (ImageView) convertView
                    .findViewById(R.id.plaza_live_item_image_layout_1_image_1);
            viewHolder.mLayoutImage2 = (RelativeLayout) convertView
                    .findViewById(R.id.plaza_live_item_image_layout_2);
            viewHolder.mLayoutImageLayout2 = (LinearLayout) convertView
                    .findViewById(R.id.plaza_live_item_image_layout_2_layout);
            // Nine slots for the three-by-three grid; slot i shows the first photo of post i.
            viewHolder.mImageViewLayout2Images = new ImageView[9];
            viewHolder.mImageViewLayout2Images[0] = (ImageView) convertView
                    .findViewById(R.id.plaza_live_item_image_layout_2_image_1);
            viewHolder.mImageViewLayout2Images[1] = (ImageView) convertView
                    .findViewById(R.id.plaza_live_item_image_layout_2_image_2);
            viewHolder.mImageViewLayout2Images[2] = (ImageView) convertView
                    .findViewById(R.id.plaza_live_item_image_layout_2_image_3);
            viewHolder.mImageViewLayout2Images[3] = (ImageView) convertView
                    .findViewById(R.id.plaza_live_item_image_layout_2_image_4);
            viewHolder.mImageViewLayout2Images[4] = (ImageView) convertView
                    .findViewById(R.id.plaza_live_item_image_layout_2_image_5);
            viewHolder.mImageViewLayout2Images[5] = (ImageView) convertView
                    .findViewById(R.id.plaza_live_item_image_layout_2_image_6);
            viewHolder.mImageViewLayout2Images[6] = (ImageView) convertView
                    .findViewById(R.id.plaza_live_item_image_layout_2_image_7);
            viewHolder.mImageViewLayout2Images[7] = (ImageView) convertView
                    .findViewById(R.id.plaza_live_item_image_layout_2_image_8);
            viewHolder.mImageViewLayout2Images[8] = (ImageView) convertView
                    .findViewById(R.id.plaza_live_item_image_layout_2_image_9);
            viewHolder.mTextViewLayout2_more = (TextView) convertView
                    .findViewById(R.id.plaza_live_item_image_layout_2_textview_more);
            viewHolder.mViewMoreDivider = convertView
                    .findViewById(R.id.plaza_live_item_image_layout_2_divider);
            viewHolder.mLayoutImages2Images1 = (LinearLayout) convertView
                    .findViewById(R.id.plaza_live_item_image_layout_2_layout_1);
            viewHolder.mLayoutImages2Images2 = (LinearLayout) convertView
                    .findViewById(R.id.plaza_live_item_image_layout_2_layout_2);
            viewHolder.mLayoutImages2Images3 = (LinearLayout) convertView
                    .findViewById(R.id.plaza_live_item_image_layout_2_layout_3);
            viewHolder.mImageViewGood = (ImageView) convertView
                    .findViewById(R.id.plaza_live_item_good_image_view);
            viewHolder.mTextViewGoodCount = (TextView) convertView
                    .findViewById(R.id.plaza_live_item_good_text_view_count);
            viewHolder.mTextViewCommentDesc = (TextView) convertView
                    .findViewById(R.id.plaza_live_item_comment_text_view_desc);
            viewHolder.mTextViewCommentList = (TextView) convertView
                    .findViewById(R.id.plaza_live_item_comment_text_view_list);
            viewHolder.mLayoutBottomGood = (FrameLayout) convertView
                    .findViewById(R.id.plaza_live_item_bottom_layout_good);
            viewHolder.mLayoutBottomComment = (FrameLayout) convertView
                    .findViewById(R.id.plaza_live_item_bottom_layout_comment);
            viewHolder.mLayoutBottomShare = (FrameLayout) convertView
                    .findViewById(R.id.plaza_live_item_bottom_layout_share);
            viewHolder.mLayoutBottomReport = (FrameLayout) convertView
                    .findViewById(R.id.plaza_live_item_bottom_layout_report);
            viewHolder.mLayoutBottomDelete = (FrameLayout) convertView
                    .findViewById(R.id.plaza_live_item_bottom_layout_delete);
            viewHolder.mTextViewBottomGood = (TextView) convertView
                    .findViewById(R.id.plaza_live_item_bottom_textview_good);
            viewHolder.mTextViewBottomComment = (TextView) convertView
                    .findViewById(R.id.plaza_live_item_bottom_textview_comment);
            viewHolder.mTextViewBottomShare = (TextView) convertView
                    .findViewById(R.id.plaza_live_item_bottom_textview_share);
            viewHolder.mTextViewTitle = (TextView) convertView
                    .findViewById(R.id.plaza_live_item_title_text_view);
            viewHolder.mLayoutLocation = (RelativeLayout) convertView
                    .findViewById(R.id.plaza_live_item_location_layout);
            viewHolder.mTextViewLocation = (TextView) convertView
                    .findViewById(R.id.plaza_live_item_location_text_view);
            // Storing the holder on the row is what lets the else branch skip the lookups for
            // recycled rows.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Both image layouts start hidden, and exactly one is shown again below when the travelog
        // has posts, so a recycled row never shows both.
        viewHolder.mImageViewHeader.setCircle();
        viewHolder.mLayoutImage1.setVisibility(View.GONE);
        viewHolder.mLayoutImage2.setVisibility(View.GONE);

        // The share button is hidden on every bind, and nothing later in getView makes it visible
        // again.
        viewHolder.mLayoutBottomShare.setVisibility(View.GONE);
        final PlazaLiveItem plazaItem = mListPlazaItem.get(position);
        // When the entry has no travelog, the row is returned after only the resets above.
        final PlazaTravelogVo logVo = plazaItem.getLogVo();
        if (logVo != null) {
            final List<PlazaPostVo> listPost = logVo.getPostVos();

            // The delete button appears only when the travelog's creator id equals the current
            // profile id from HiKingApp; otherwise, including when there is no creator, the report
            // button is shown instead.
            if (logVo.getCreatedBy() != null
                    && logVo.getCreatedBy().getId().equals(HiKingApp.getProfileID())) {
                viewHolder.mLayoutBottomDelete.setVisibility(View.VISIBLE);
                viewHolder.mLayoutBottomReport.setVisibility(View.GONE);
            } else {
                viewHolder.mLayoutBottomDelete.setVisibility(View.GONE);
                viewHolder.mLayoutBottomReport.setVisibility(View.VISIBLE);
            }

            // With no posts, neither image layout is shown, because both were hidden at the start
            // of the bind.
            if (listPost == null || listPost.size() == 0) {

            } else {

                // Any exception thrown while binding the images, for example a post whose photo
                // list is empty making get(0) fail, is caught here, so the title, comments and
                // bottom bar below are still bound.
                try {
                    // The header count comes from getPostAddCount, not from the number of posts in
                    // the list.
                    viewHolder.mTextViewHeaderDesc.setText("更新了" + logVo.getPostAddCount() + "张照片");
                    // The more link and its divider appear only when the added count exceeds the
                    // nine grid cells; an added count of 12 shows them, an added count of 9 hides
                    // them.
                    if (logVo.getPostAddCount() > 9) {
                        viewHolder.mTextViewLayout2_more.setVisibility(View.VISIBLE);
                        viewHolder.mViewMoreDivider.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.mTextViewLayout2_more.setVisibility(View.GONE);
                        viewHolder.mViewMoreDivider.setVisibility(View.GONE);
                    }
                    // Attached whether or not the link is visible. It opens the wall with travel
                    // log from-type 6 and, when at least nine posts are loaded, the id of the
                    // ninth post (index 8) as the post id extra.
                    viewHolder.mTextViewLayout2_more.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mContext, TravelogWallActivity.class);
                            intent.putExtra("TRAVELOGNAME", logVo.getName());
                            intent.putExtra("album_id", logVo.getId());
                            intent.putExtra("com.briralix.hiker.trave.log.from.type", 6);
                            if (listPost.size() >= 9) {
                                intent.putExtra("Intent_TravelogWallActivity_PostId",
                                        listPost.get(8).getId());
                            }
                            // Same LogInitDataEntity as every other wall listener in this method:
                            // title, creator fields when a creator exists, cover, start date,
                            // total days and photo count.
                            LogInitDataEntity data = new LogInitDataEntity();
                            data.title = logVo.getName();
                            if (logVo.getCreatedBy() != null) {
                                data.creatorProfileId = logVo.getCreatedBy().getId();
                                data.creatorName = logVo.getCreatedBy().getNickname();
                                data.creatorAvatar = logVo.getCreatedBy().getAvatar();
                            }
                            data.cover = logVo.getCover();
                            data.createTime = logVo.getStartDate();
                            data.days = logVo.getTotalDays();
                            data.picNums = logVo.getPhotoNumber();
                            intent.putExtra("log_init_data", data);
                            mContext.startActivity(intent);
                        }
                    });
                    // A single post gets the large single-image layout; two or more posts use the
                    // grid.
                    if (listPost.size() == 1) {
                        viewHolder.mLayoutImage1.setVisibility(View.VISIBLE);
                        final PlazaPostVo postLiveVo = listPost.get(0);
                        // Only the first photo of the post is shown, and its stored width and
                        // height set the frame size.
                        final PostPhoto photo = postLiveVo.getPhotos().get(0);
                        int photoWidth = photo.getWidth();
                        int photoHeight = photo.getHeight();
                        int width = mWidth
                                - mContext.getResources().getDimensionPixelSize(R.dimen.margin_20px);
                        // Height keeps the photo's aspect ratio at the available width. With a
                        // screen 1080 pixels wide and margin_20px resolving to 20 pixels, width is
                        // 1060; a 2000 by 1500 photo gives 1060 / 2000 * 1500 = 795.
                        int height = (int)((float)width / photoWidth * photoHeight);
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width,
                                height);
                        viewHolder.mImageViewLayout1.setLayoutParams(params);
                        // The single image uses the big default loader, while grid cells use the
                        // small loader.
                        ImageLoaderUtil.displayImageBigDefault(photo.getPicture(),
                                viewHolder.mImageViewLayout1, mIsScrolling);
                        // Opens the wall at this post's id, without the from-type extra that the
                        // more link adds.
                        viewHolder.mImageViewLayout1.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(mContext, TravelogWallActivity.class);
                                intent.putExtra("Intent_TravelogWallActivity_PostId",
                                        postLiveVo.getId());
                                intent.putExtra("TRAVELOGNAME", logVo.getName());
                                intent.putExtra("album_id", logVo.getId());
                                LogInitDataEntity data = new LogInitDataEntity();
                                data.title = logVo.getName();
                                if (logVo.getCreatedBy() != null) {
                                    data.creatorProfileId = logVo.getCreatedBy().getId();
                                    data.creatorName = logVo.getCreatedBy().getNickname();
                                    data.creatorAvatar = logVo.getCreatedBy().getAvatar();
                                }
                                data.cover = logVo.getCover();
                                data.createTime = logVo.getStartDate();
                                data.days = logVo.getTotalDays();
                                data.picNums = logVo.getPhotoNumber();
                                intent.putExtra("log_init_data", data);
                                mContext.startActivity(intent);
                            }
                        });
                    } else {
                        viewHolder.mLayoutImage2.setVisibility(View.VISIBLE);
                        // All nine cells are visited so that a recycled row's surplus cells are
                        // hidden too. With five posts, cells 0 to 4 show photos and cells 5 to 8
                        // become INVISIBLE, which keeps their space so the remaining cells stay in
                        // their columns.
                        for (int i = 0; i < 9; i++) {
                            if (i < listPost.size()) {
                                // Posts past the ninth are not shown in the grid.
                                final PlazaPostVo post = listPost.get(i);
                                ImageLoaderUtil.displayImageSmall(post.getPhotos().get(0)
                                        .getPicture(), viewHolder.mImageViewLayout2Images[i],
                                        mIsScrolling);
                                viewHolder.mImageViewLayout2Images[i].setVisibility(View.VISIBLE);
                                viewHolder.mImageViewLayout2Images[i]
                                        .setOnClickListener(new OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Intent intent = new Intent(mContext,
                                                        TravelogWallActivity.class);
                                                intent.putExtra(
                                                        "Intent_TravelogWallActivity_PostId",
                                                        post.getId());
                                                intent.putExtra("TRAVELOGNAME", logVo.getName());
                                                intent.putExtra("album_id", logVo.getId());
                                                LogInitDataEntity data = new LogInitDataEntity();
                                                data.title = logVo.getName();
                                                if (logVo.getCreatedBy() != null) {
                                                    data.creatorProfileId = logVo.getCreatedBy()
                                                            .getId();
                                                    data.creatorName = logVo.getCreatedBy()
                                                            .getNickname();
                                                    data.creatorAvatar = logVo.getCreatedBy()
                                                            .getAvatar();
                                                }
                                                data.cover = logVo.getCover();
                                                data.createTime = logVo.getStartDate();
                                                data.days = logVo.getTotalDays();
                                                data.picNums = logVo.getPhotoNumber();
                                                intent.putExtra(
                                                        "log_init_data",
                                                        data);
                                                mContext.startActivity(intent);
                                            }
                                        });
                            } else {
                                viewHolder.mImageViewLayout2Images[i].setVisibility(View.INVISIBLE);
                            }
                        }
                        // Rows two and three start hidden and are reopened below by post count,
                        // undoing whatever a recycled row last showed.
                        viewHolder.mLayoutImages2Images2.setVisibility(View.GONE);
                        viewHolder.mLayoutImages2Images3.setVisibility(View.GONE);

                        // The grid height follows the number of rows in use. With width 1060: more
                        // than six posts show three rows in a 1060 square; four to six show two
                        // rows at 2 * 1060 / 3 = 706; two or three show one row at 1060 / 3 = 353.
                        if (listPost.size() > 6) {
                            int width = mWidth
                                    - mContext.getResources()
                                            .getDimensionPixelSize(R.dimen.margin_20px);
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                    width, width);
                            viewHolder.mLayoutImageLayout2.setLayoutParams(params);
                            viewHolder.mLayoutImages2Images2.setVisibility(View.VISIBLE);
                            viewHolder.mLayoutImages2Images3.setVisibility(View.VISIBLE);
                        } else if (listPost.size() > 3) {
                            int width = mWidth
                                    - mContext.getResources()
                                            .getDimensionPixelSize(R.dimen.margin_20px);
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                    width, 2 * width / 3);
                            viewHolder.mLayoutImageLayout2.setLayoutParams(params);
                            viewHolder.mLayoutImages2Images2.setVisibility(View.VISIBLE);

                        } else {
                            int width = mWidth
                                    - mContext.getResources()
                                            .getDimensionPixelSize(R.dimen.margin_20px);
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                    width, width / 3);
                            viewHolder.mLayoutImageLayout2.setLayoutParams(params);
                        }
                    }
                } catch (Exception e) {
                    // The stack trace is printed and binding carries on with the title.
                    e.printStackTrace();
                }

            }
            // The title is bound for every travelog, even one with no posts, and tapping it opens
            // the wall without a post id.
            viewHolder.mTextViewTitle.setText(logVo.getName());
            viewHolder.mTextViewTitle.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, TravelogWallActivity.class);
                    intent.putExtra("TRAVELOGNAME", logVo.getName());
                    intent.putExtra("album_id", logVo.getId());
                    LogInitDataEntity data = new LogInitDataEntity();
                    data.title = logVo.getName();
                    if (logVo.getCreatedBy() != null) {
                        data.creatorProfileId = logVo.getCreatedBy().getId();
                        data.creatorName = logVo.getCreatedBy().getNickname();
                        data.creatorAvatar = logVo.getCreatedBy().getAvatar();
                    }
                    data.cover = logVo.getCover();
                    data.createTime = logVo.getStartDate();
                    data.days = logVo.getTotalDays();
                    data.picNums = logVo.getPhotoNumber();
                    intent.putExtra("log_init_data", data);
                    mContext.startActivity(intent);
                }
            });
            // The description, comments, bottom bar and header are all driven by the first post
            // only. With no posts, they are cleared instead.
            if (listPost != null && listPost.size() != 0) {
                // Every view from here to the end of this branch describes the first post only.
                final PlazaPostVo post = listPost.get(0);
                // An empty description hides both its container and the text view; a non-empty one
                // shows both.
                if (StrUtils.isEmpty(post.getDescription())) {
                    viewHolder.mLayoutDesc.setVisibility(View.GONE);
                    viewHolder.mTextViewCommentDesc.setVisibility(View.GONE);
                } else {
                    viewHolder.mLayoutDesc.setVisibility(View.VISIBLE);
                    viewHolder.mTextViewCommentDesc.setVisibility(View.VISIBLE);
                    viewHolder.mTextViewCommentDesc.setText(post.getDescription());
                }
                // LinkMovementMethod lets the ClickableSpans appended below receive taps; clearing
                // the text matters because comments are added with append, which would otherwise
                // add to the recycled row's old list.
                viewHolder.mTextViewCommentList.setMovementMethod(LinkMovementMethod.getInstance());
                viewHolder.mTextViewCommentList.setText("");
                if (post.getComments() != null && post.getComments().size() > 0) {
                    viewHolder.mLayoutComment.setVisibility(View.VISIBLE);
                    viewHolder.mTextViewCommentList.setVisibility(View.VISIBLE);
                    // make comments partial
                    if (post.getCommentCount() > 10) {
                        SpannableString spannableString = getFirstCommentText(
                                post.getCommentCount(), post, position);
                        viewHolder.mTextViewCommentList.append(spannableString);
                        viewHolder.mTextViewCommentList.append("\n");
                        // The single-character span makes this blank line half the normal line
                        // height.
                        SpannableString newLineSp = new SpannableString("\n");
                        newLineSp.setSpan(new RelativeSizeSpan(0.5f), 0, 1,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        viewHolder.mTextViewCommentList.append(newLineSp);
                    }
                    // At most the first ten comments in the list are appended. Each one except the
                    // last appended gets a separator, so no blank line trails the list: with 15
                    // comments, indexes 0 to 8 get separators and index 9 does not; with 3,
                    // indexes 0 and 1 get them and index 2 does not.
                    int size = post.getComments().size();
                    for (int i = 0; i < size; i++) {
                        if (i < 10) {
                            final PostComment comment = post.getComments().get(i);
                            SpannableString spannableString = null;
                            if (i != size - 1 && i != 9) {
                                spannableString = getCommentText(comment, post, position);
                                viewHolder.mTextViewCommentList.append(spannableString);
                                // The span covers only the second newline, so the gap between
                                // comments is 0.4 of a line.
                                SpannableString newLineSp = new SpannableString("\n\n");
                                newLineSp.setSpan(new RelativeSizeSpan(0.4f), 1, 2,
                                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                viewHolder.mTextViewCommentList.append(newLineSp);
                            } else {
                                spannableString = getCommentText(comment, post, position);
                                viewHolder.mTextViewCommentList.append(spannableString);
                            }
                        }
                    }
                } else {
                    viewHolder.mLayoutComment.setVisibility(View.GONE);
                    viewHolder.mTextViewCommentList.setVisibility(View.GONE);
                }

                // Report passes the travelog id and the first post, while delete passes the
                // entry's own id and the row position.
                viewHolder.mLayoutBottomReport.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnPlazaLiveItemClick.onReportClicked(logVo.getId(), post);
                    }
                });
                viewHolder.mLayoutBottomDelete.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnPlazaLiveItemClick.onDeleteClicked(plazaItem.getId(), position);
                    }
                });
                // Zero counts show no number; non-zero counts are followed by two spaces.
                if (post.getFavCount() == 0) {
                    viewHolder.mTextViewBottomGood.setText("");
                } else {
                    viewHolder.mTextViewBottomGood.setText(String.valueOf(post.getFavCount())
                            + "  ");
                }
                if (post.getCommentCount() == 0) {
                    viewHolder.mTextViewBottomComment.setText("");
                } else {
                    viewHolder.mTextViewBottomComment.setText(String.valueOf(post.getCommentCount())
                            + "  ");
                }
                // Both branches set background, icon and text color, so a recycled row never keeps
                // the other like state. setBounds is needed because setCompoundDrawables draws
                // using the bounds already set on the drawable.
                if (post.isLike()) {
                    viewHolder.mLayoutBottomGood
                            .setBackgroundResource(R.drawable.bkg_live_btn_pressed_64x64);
                    Drawable drawable = mContext.getResources().getDrawable(
                            R.drawable.btn_live_like_pressed_64x64);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                            drawable.getMinimumHeight());
                    viewHolder.mTextViewBottomGood.setCompoundDrawables(drawable, null, null, null);
                    viewHolder.mTextViewBottomGood.setTextColor(mContext.getResources().getColor(
                            R.color.white));
                } else {
                    viewHolder.mLayoutBottomGood
                            .setBackgroundResource(R.drawable.plaza_live_item_bottom_custom_selector);
                    Drawable drawable = mContext.getResources().getDrawable(
                            R.drawable.plaza_live_item_bottom_selector_like);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                            drawable.getMinimumHeight());
                    viewHolder.mTextViewBottomGood.setCompoundDrawables(drawable, null, null, null);
                    viewHolder.mTextViewBottomGood.setTextColor(mContext.getResources().getColor(
                            R.color.light_gray_bbb));
                }
                // Passes the post with the travelog name.
                viewHolder.mLayoutBottomGood.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnPlazaLiveItemClick != null) {
                            mOnPlazaLiveItemClick.onGoodClicked(post, logVo.getName());
                        }
                    }
                });
                // The bottom comment button passes true as the third argument, while taps on the
                // comment text pass false.
                viewHolder.mLayoutBottomComment.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnPlazaLiveItemClick != null) {
                            mOnPlazaLiveItemClick.onCommentClicked(position, post, true);
                        }
                    }
                });
                viewHolder.mLayoutBottomShare.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnPlazaLiveItemClick != null) {
                            mOnPlazaLiveItemClick.onShareClicked(post);
                        }
                    }
                });
                // The header shows the first post's creator, not the travelog's, and is bound only
                // when that creator exists.
                if (post.getCreatedBy() != null) {
                    viewHolder.mImageViewHeader.setProfileId(post.getCreatedBy().getId(), "直播");
                    viewHolder.mTextViewHeaderName.setText(post.getCreatedBy().getNickname());
                    viewHolder.mTextViewHeaderName.setProfileId(post.getCreatedBy().getId(), "直播");

                    ImageLoaderUtil.displayAvatarImage(post.getCreatedBy().getAvatar(),
                            viewHolder.mImageViewHeader, mIsScrolling);
                }
                if (StrUtils.isEmpty(post.getLocation())) {
                    viewHolder.mLayoutLocation.setVisibility(View.GONE);
                } else {
                    viewHolder.mLayoutLocation.setVisibility(View.VISIBLE);
                    viewHolder.mTextViewLocation.setText(post.getLocation());
                }
                // The time is relative to the travelog's creation date, and any " 00:00" in
                // TimeAgo's result is removed, so a midnight time shows without its clock part.
                Date date = logVo.getCreatedDate();
                TimeAgo timeAgo = new TimeAgo(mContext);
                String strTime = timeAgo.timeAgo(date);
                strTime = strTime.replace(" 00:00", "");
                viewHolder.mTextViewHeaderTime.setText(strTime);
                // Also runs when the description is empty, in which case the text view was hidden
                // above.
                viewHolder.mTextViewCommentDesc.setText(post.getDescription());
                // Favorite count followed by a fixed suffix, shown even when the count is zero.
                viewHolder.mTextViewGoodCount.setText(post.getFavCount() + "次赞");
            } else {
                // A travelog without posts clears every text and header image and removes all
                // bottom listeners, so taps on a recycled row cannot act on the entry it showed
                // before.
                viewHolder.mLayoutDesc.setVisibility(View.GONE);
                viewHolder.mTextViewCommentDesc.setVisibility(View.GONE);
                viewHolder.mTextViewCommentDesc.setText("");
                viewHolder.mLayoutComment.setVisibility(View.GONE);
                viewHolder.mTextViewCommentList.setVisibility(View.GONE);
                viewHolder.mTextViewCommentList.setText("");
                viewHolder.mLayoutLocation.setVisibility(View.GONE);
                viewHolder.mTextViewHeaderDesc.setText("");
                viewHolder.mTextViewHeaderName.setText("");
                viewHolder.mTextViewHeaderTime.setText("");
                viewHolder.mImageViewHeader.setImageDrawable(null);
                viewHolder.mTextViewBottomGood.setText("");
                viewHolder.mTextViewBottomComment.setText("");
                viewHolder.mTextViewGoodCount.setText("");
                viewHolder.mLayoutBottomReport.setOnClickListener(null);
                viewHolder.mLayoutBottomDelete.setOnClickListener(null);
                viewHolder.mLayoutBottomGood.setOnClickListener(null);
                viewHolder.mLayoutBottomComment.setOnClickListener(null);
                viewHolder.mLayoutBottomShare.setOnClickListener(null);
            }
        }
        return convertView;
    }

    /**
     * Builds the clickable count line shown above the comments when there are more than ten. The
     * formatted plaza_comment_count text is colored common_blue_light throughout, and a tap calls
     * onCommentClicked with false.
     */
    private SpannableString getFirstCommentText(int commentCount, final PlazaPostVo post,
            final int position) {
        String firstCommentText = mContext.getString(R.string.plaza_comment_count,
                Integer.valueOf(commentCount));
        SpannableString spannableString = new SpannableString(firstCommentText);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(mContext.getResources().getColor(
                R.color.common_blue_light));
        spannableString.setSpan(colorSpan, 0, firstCommentText.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ClickableSpan() {

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(mContext.getResources().getColor(R.color.common_blue_light));
            }

            @Override
            public void onClick(View widget) {
                mOnPlazaLiveItemClick.onCommentClicked(position, post, false);
            }
        }, 0, firstCommentText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Builds one comment line, clickable as a whole, that calls onCommentClicked with false. A
     * missing creator or empty nickname leaves the name as an empty string, so the name span below
     * has zero length and the whole line is gray.
     */
    private SpannableString getCommentText(final PostComment comment, final PlazaPostVo post,
            final int position) {
        String userText = null;
        if (comment.getCreatedBy() != null) {
            userText = comment.getCreatedBy().getNickname();
        }
        if (StringUtil.isEmpty(userText))
            userText = "";
        String content = comment.getContent();
        String commentText;
        // replies carry their own prefix, so no colon after the name
        if (comment.getParentId() > 0) {
            commentText = userText + content;
        } else {
            commentText = userText + ": " + content;
        }
        SpannableString spannableString = new SpannableString(commentText);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                mOnPlazaLiveItemClick.onCommentClicked(position, post, false);
            }
        }, 0, commentText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The name, from index 0 to its length, is blue; everything after it, including the colon,
        // is gray. In "abc: hi" that is 0 to 3 blue and 3 to 7 gray.
        spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(
                R.color.common_blue_light)), 0, userText.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(
                R.color.gray)), userText.length(), spannableString.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Per-row cache of child views, created once when a row is inflated and read back from the
     * row's tag on reuse.
     */
    private class ViewHolder {
        private ProfileRoundImageView mImageViewHeader;
        private ProfileTextView mTextViewHeaderName;

        private TextView mTextViewHeaderTime;
        private TextView mTextViewHeaderDesc;

        private RelativeLayout mLayoutDesc;
        private ImageView mImageViewDesc;

        private RelativeLayout mLayoutComment;

        private RelativeLayout mLayoutImage1;
        private ImageView mImageViewLayout1;

        private RelativeLayout mLayoutImage2;
        private LinearLayout mLayoutImageLayout2;
        /**
         * Indexed 0 to 8 in the same order as the posts shown in the grid.
         */
        private ImageView[] mImageViewLayout2Images;
        private TextView mTextViewLayout2_more;
        private View mViewMoreDivider;
        private LinearLayout mLayoutImages2Images1;
        private LinearLayout mLayoutImages2Images2;
        private LinearLayout mLayoutImages2Images3;

        private ImageView mImageViewGood;
        private TextView mTextViewGoodCount;

        private TextView mTextViewCommentDesc;
        private TextView mTextViewCommentList;

        private FrameLayout mLayoutBottomGood;
        private FrameLayout mLayoutBottomComment;
        private FrameLayout mLayoutBottomShare;
        private FrameLayout mLayoutBottomReport;
        private FrameLayout mLayoutBottomDelete;
        private TextView mTextViewBottomGood;
        private TextView mTextViewBottomComment;
        private TextView mTextViewBottomShare;

        private TextView mTextViewTitle;

        private RelativeLayout mLayoutLocation;
        private TextView mTextViewLocation;

    }

    /**
     * Callbacks the host implements; getView supplies the post, travelog name, row position or ids
     * each one receives.
     */
    public interface OnPlazaLiveItemClick {
        public void onImageViewClicked(PlazaPostVo post, int index);

        public void onGoodClicked(PlazaPostVo post, String travelogName);

        /**
         * position is the row index, and the boolean is true only from the bottom comment button.
         */
        public void onCommentClicked(int position, PlazaPostVo post, boolean isAnswerLandlord);

        public void onShareClicked(PlazaPostVo post);

        /**
         * Receives the travelog id, not the entry id.
         */
        void onReportClicked(long plazaID, PlazaPostVo post);

        /**
         * Receives the entry's id from PlazaLiveItem along with its row position.
         */
        void onDeleteClicked(long plazaID, int position);
    }

    /**
     * Click listener that forwards a post and an image index to onImageViewClicked, doing nothing
     * when no callback was given.
     */
    private class ImageOnClickListener implements OnClickListener {

        private PlazaPostVo post;
        private int index;

        public ImageOnClickListener(PlazaPostVo post, int index) {
            this.post = post;
            this.index = index;
        }

        @Override
        public void onClick(View v) {
            if (mOnPlazaLiveItemClick != null) {
                mOnPlazaLiveItemClick.onImageViewClicked(post, index);
            }
        }

    }

    @Override
    public void onScrollStateChange(boolean isScrolling) {
        mIsScrolling = isScrolling;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        if (mOnPlazaLiveScrollListener != null) {
            mOnPlazaLiveScrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
                    totalItemCount);
        }
    }

}
