/*
 * Binds a list of UserFavoriteBBS posts to recycled list rows, one row per post. getView inflates
 * a row or reuses one through the ViewHolder kept in its tag, then fills it in order: author
 * header, breadcrumb, date, title and body with an expand/collapse toggle, up to three thumbnails,
 * a comment preview, and a bottom bar with like, comment, delete and report. Every tap is passed
 * to the OnBBSItemClick given to the constructor. Two pieces of state outlive a single bind: the
 * per-post expand map, and a body text width computed once in the constructor that getLineCount
 * uses to measure wrapping.
 */
package com.briralix.op.hiker.ui.profile;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briralix.analytics.util.StringUtil;
import com.briralix.op.hiker.HiKingApp;
import com.briralix.op.hiker.R;
import com.briralix.op.hiker.model.UserFavoriteBBS;
import com.briralix.op.hiker.model.UserFavoriteBBSCat;
import com.briralix.op.hiker.model.UserFavoriteBBSComment;
import com.briralix.op.hiker.model.UserFavoriteBBSPhoto;
import com.briralix.op.hiker.util.DateUtil;
import com.briralix.op.hiker.util.ImageLoaderUtil;
import com.briralix.op.hiker.util.StrUtils;
import com.briralix.op.hiker.util.ViewUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserFavoriteBBSListAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * The constructor replaces this initial empty list with the caller's list itself, not a copy.
     * getCount, getItem and getView all read that list by position.
     */
    private List<UserFavoriteBBS> mListBBSItem = new ArrayList<UserFavoriteBBS>();
    /**
     * Holds the expand/collapse state of long post bodies, keyed by post id rather than by row
     * view. A post keeps its state when its row is recycled or scrolled away. A missing entry is
     * treated as collapsed.
     */
    private Map<Long, Boolean> mContentExpendedMap;
    private OnBBSItemClick mOnBBSItemClick;
    /**
     * Pixel width assumed for the post body text. Only getLineCount uses it, to measure wrapping
     * before the row has been laid out.
     */
    private int mBBSContentWidth;
    /**
     * Line limit for a collapsed body. A body that measures more lines than this gets the
     * show/hide toggle.
     */
    private static final int BBS_CONTENT_MIN_LINES = 5;

    public UserFavoriteBBSListAdapter(Context context, List<UserFavoriteBBS> listPost,
            OnBBSItemClick onOnBBSItemClick) {
        mContext = context;
        mListBBSItem = listPost;
        mOnBBSItemClick = onOnBBSItemClick;

        mContentExpendedMap = new HashMap<Long, Boolean>();
        // Screen width minus two margin_20px and two margin_30px insets. For example, on a 1080 px
        // screen with dimensions resolving to 20 and 30 px, this gives 1080 - 40 - 60 = 980 px.
        mBBSContentWidth = mContext.getResources().getDisplayMetrics().widthPixels
                - mContext.getResources().getDimensionPixelSize(R.dimen.margin_20px) * 2
                - mContext.getResources().getDimensionPixelSize(R.dimen.margin_30px) * 2;
    }

    @Override
    public int getCount() {
        return mListBBSItem.size();
    }

    @Override
    public Object getItem(int position) {
        return mListBBSItem.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, and nothing in this class reads the id.
        return 0;
    }

    @SuppressWarnings("deprecation")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Views are inflated and looked up only for a fresh row. A recycled row reuses the holder
        // stored in its tag, so the binding code below must reset every view it may have changed
        // for an earlier post.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.trail_bbs_item, null);
            holder = new ViewHolder();
            holder.mImageViewHeader = (ProfileRoundImageView) convertView
                    .findViewById(R.id.trail_bbs_head_profile_img);
            holder.mTextViewHeaderName = (ProfileTextView) convertView
                    .findViewById(R.id.trail_bbs_head_profile_name);
            holder.mTextViewBreadCrumbs = (TextView) convertView
                    .findViewById(R.id.trail_bbs_head_breadcrumbs);
            holder.mTextViewHeaderDate = (TextView) convertView
                    .findViewById(R.id.trail_bbs_head_date);

            holder.mTextViewContentTitle = (TextView) convertView
                    .findViewById(R.id.trail_bbs_item_content_title);
            holder.mTextViewContentContent = (TextView) convertView
                    .findViewById(R.id.trail_bbs_item_content);
            holder.mTextViewContentContentSpan = convertView
                    .findViewById(R.id.trail_bbs_item_content_span);
            holder.mTextViewContentDisplay = (TextView) convertView
                    .findViewById(R.id.trail_bbs_item_content_display);

            holder.mLinearLayoutPicLayout = (LinearLayout) convertView
                    .findViewById(R.id.trail_bbs_item_imageview_layout);
            holder.mImageViewFirstPic = (ImageView) convertView
                    .findViewById(R.id.trail_bbs_item_first_imageview);

            holder.mImageViewSecondtPic = (ImageView) convertView
                    .findViewById(R.id.trail_bbs_item_second_imageview);
            holder.mImageViewThirdPic = (ImageView) convertView
                    .findViewById(R.id.trail_bbs_item_third_imageview);

            // The total horizontal inset is two margin_20px plus one margin_14px. For example,
            // with those at 20 and 14 px on a 1080 px screen, margin is 54 and (1080 - 108) / 3 =
            // 324. That pixel value is divided by density before being passed to
            // ViewUtil.getPixels.
            float margin = mContext.getResources().getDimension(R.dimen.margin_20px) * 2
                    + mContext.getResources().getDimension(R.dimen.margin_14px);
            int screenSize = mContext.getResources().getDisplayMetrics().widthPixels;
            int width = ViewUtil.getPixels(
                    (((float)screenSize - 2 * margin) / 3)
                            / mContext.getResources().getDisplayMetrics().density, mContext);
            // One LayoutParams instance is shared by all three thumbnails, giving each a square of
            // that width. It is built only when a row is inflated, not on every bind.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);

            holder.mImageViewFirstPic.setLayoutParams(params);
            holder.mImageViewSecondtPic.setLayoutParams(params);
            holder.mImageViewThirdPic.setLayoutParams(params);

            holder.mLayoutBottomGood = (FrameLayout) convertView
                    .findViewById(R.id.trail_bbs_item_bottom_layout_good);
            holder.mTextViewBottomGood = (TextView) convertView
                    .findViewById(R.id.trail_bbs_item_bottom_textview_good);
            holder.mLayoutBottomComment = (FrameLayout) convertView
                    .findViewById(R.id.trail_bbs_item_bottom_layout_comment);
            holder.mTextViewBottomComment = (TextView) convertView
                    .findViewById(R.id.trail_bbs_item_bottom_textview_comment);
            holder.mLayoutBottomReport = (FrameLayout) convertView
                    .findViewById(R.id.trail_bbs_item_bottom_selector_report);
            holder.mLayoutBottomDelete = (FrameLayout) convertView
                    .findViewById(R.id.trail_bbs_item_bottom_selector_delete);

            holder.mTextViewCommentList = (TextView) convertView
                    .findViewById(R.id.trail_bbs_item_comment_list);
            holder.mViewTransparent = convertView.findViewById(R.id.trail_bbs_item_transparent);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        final UserFavoriteBBS item = mListBBSItem.get(position);

        // When there is no creator with a positive id, the avatar and name are made INVISIBLE
        // rather than GONE. This keeps their space, so the rest of the header does not shift.
        if (item.getCreatedBy() != null && item.getCreatedBy().getId() > 0) {
            holder.mImageViewHeader.setVisibility(View.VISIBLE);
            holder.mTextViewHeaderName.setVisibility(View.VISIBLE);
            holder.mImageViewHeader.setCircle();
            // The avatar and the name view both get the creator id along with the same fixed label
            // string.
            holder.mImageViewHeader.setProfileId(item.getCreatedBy().getId(), "讨论区");
            holder.mTextViewHeaderName.setText(item.getCreatedBy().getNickname());
            holder.mTextViewHeaderName.setProfileId(item.getCreatedBy().getId(), "讨论区");
            ImageLoaderUtil.displayAvatarImage(item.getCreatedBy().getAvatar(),
                    holder.mImageViewHeader, false);
        } else {
            holder.mImageViewHeader.setVisibility(View.INVISIBLE);
            holder.mTextViewHeaderName.setVisibility(View.INVISIBLE);
        }
        // Cleared first because a recycled row may still show an earlier post's breadcrumb, and
        // the branches below only append. If the post has no trail title or no categories, the
        // breadcrumb stays empty.
        holder.mTextViewBreadCrumbs.setText("");
        if (!StrUtils.isEmpty(item.getTrailTitle())) {
            String tempTitle = "";
            // Trail titles longer than five characters are cut to their first five plus an
            // ellipsis. For example, "MountainPeak" becomes "Mount... \ ", while "Ridge" stays
            // "Ridge \ ".
            if(item.getTrailTitle().length()>5)
            	tempTitle = item.getTrailTitle().substring(0, 5)+"... \\ ";
            else
            	tempTitle = item.getTrailTitle() + " \\ ";
        	
            String breadCrumbsTextForClick = null;
            final String intentTitle;
            final long intentBBSId;
            // With one category, the plain prefix is the trail title alone and that category is
            // the link. With two or more, the first category joins the plain prefix and the second
            // becomes the link. Any later categories are ignored.
            if (item.getBbsCats().size() > 0) {
                if (item.getBbsCats().size() == 1) {
                    breadCrumbsTextForClick = item.getBbsCats().get(0).getTitle();
                    intentBBSId = item.getBbsCats().get(0).getId();
                    intentTitle = breadCrumbsTextForClick;
                } else {
                    // Example: trail "MountainPeak" with categories A and B gives the plain text
                    // "Mount... \ A \ ", then a clickable "B".
                    String tempBreadCrumbs = tempTitle + item.getBbsCats().get(0).getTitle()
                            + " \\ ";
                    tempTitle = tempBreadCrumbs;
                    breadCrumbsTextForClick = item.getBbsCats().get(1).getTitle();
                    intentBBSId = item.getBbsCats().get(1).getId();
                    // For the second category, the title passed to the callback is a formatted
                    // string resource built from its name. A single category passes its name
                    // unchanged.
                    intentTitle = mContext.getResources().getString(
                            R.string.profile_bbs_list_title,
                            breadCrumbsTextForClick);
                }
                holder.mTextViewBreadCrumbs.setText(tempTitle);

                // Only the linked category name is clickable, and the span covers the whole name.
                SpannableString spannableString = new SpannableString(breadCrumbsTextForClick);
                spannableString.setSpan(new ClickableSpan() {

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);

                        // Keeps the link color from the base draw state but removes the underline.
                        ds.setUnderlineText(false);
                    }

                    @Override
                    public void onClick(View widget) {
                        mOnBBSItemClick.onBreadCrumbsClicked(intentBBSId, item.getTrailId(),
                                intentTitle);
                    }
                }, 0, breadCrumbsTextForClick.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.mTextViewBreadCrumbs.append(spannableString);

                // LinkMovementMethod is what routes taps to the ClickableSpan. Without it the text
                // would render but not respond.
                holder.mTextViewBreadCrumbs.setMovementMethod(LinkMovementMethod
                        .getInstance());
            }
        }

        // The date text is only set when a date exists.
        if (item.getCreatedDate() != null) {
            Date date = item.getCreatedDate();
            String postDate = DateUtil.Date2TimeAgo(mContext, date);
            holder.mTextViewHeaderDate.setText(postDate);
        }

        // The title is hidden when empty. When shown, tapping it fires the same callback as
        // tapping the body.
        if (StrUtils.isEmpty(item.getTitle())) {
            holder.mTextViewContentTitle.setVisibility(View.GONE);
        } else {
            holder.mTextViewContentTitle.setVisibility(View.VISIBLE);
            holder.mTextViewContentTitle.setText(item.getTitle());
            holder.mTextViewContentTitle.setClickable(true);
            holder.mTextViewContentTitle.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    mOnBBSItemClick.onContentClicked(position, item);
                }
            });
        }

        holder.mTextViewContentContent.setText(item.getContent());
        holder.mTextViewContentContent.setClickable(true);
        holder.mTextViewContentContent.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                mOnBBSItemClick.onContentClicked(position, item);
            }
        });

        // Measured after setText so the layout sees this post's text. StaticLayout wraps at the
        // fixed width and ignores any max-lines limit left on the recycled view, so a previously
        // collapsed row still reports its full line count.
        if (getLineCount(holder.mTextViewContentContent) > BBS_CONTENT_MIN_LINES) {
            holder.mTextViewContentDisplay.setVisibility(View.VISIBLE);
            holder.mTextViewContentDisplay.setClickable(true);
            // The holder variable is not final, so a final copy is taken for the anonymous
            // listener to capture.
            final ViewHolder holder1 = holder;
            holder.mTextViewContentDisplay.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Each tap flips the stored state and restyles the captured row directly,
                    // without rebinding the list. A missing or false entry becomes expanded.
                    Boolean isExpended = mContentExpendedMap.get(item.getId());
                    if (isExpended != null && isExpended) {
                        mContentExpendedMap.put(item.getId(), false);
                        expendBSSContent(false, holder1);
                    } else {
                        mContentExpendedMap.put(item.getId(), true);
                        expendBSSContent(true, holder1);
                    }
                }
            });
            // On a post's first bind it is recorded as collapsed. Later binds replay the stored
            // state, so scrolling back shows the body as the user left it.
            Boolean isExpended = mContentExpendedMap.get(item.getId());
            if (isExpended == null) {
                mContentExpendedMap.put(item.getId(), false);
                expendBSSContent(false, holder);
            } else {
                if (isExpended) {
                    expendBSSContent(true, holder);
                } else {
                    expendBSSContent(false, holder);
                }
            }
        } else {
            // A body that fits within the limit needs neither the toggle nor the span view.
            holder.mTextViewContentDisplay.setVisibility(View.GONE);
            holder.mTextViewContentContentSpan.setVisibility(View.GONE);
        }

        // The picture strip is shown only when the post has at least one picture.
        if (item.getPictures().size() > 0) {
            holder.mLinearLayoutPicLayout.setVisibility(View.VISIBLE);
            // At most three thumbnails are shown, so a post with seven pictures shows the first
            // three. Unused slots are set INVISIBLE rather than GONE, so the filled slots keep
            // their position and width.
            switch (Math.min(item.getPictures().size(), 3)) {
                case 1:
                    holder.mImageViewFirstPic.setVisibility(View.VISIBLE);
                    holder.mImageViewSecondtPic.setVisibility(View.INVISIBLE);
                    holder.mImageViewThirdPic.setVisibility(View.INVISIBLE);
                    ImageLoaderUtil.displayImageSmall(item.getPictures().get(0).getPicture(),
                            holder.mImageViewFirstPic);
                    break;
                case 2:
                    holder.mImageViewFirstPic.setVisibility(View.VISIBLE);
                    holder.mImageViewSecondtPic.setVisibility(View.VISIBLE);
                    holder.mImageViewThirdPic.setVisibility(View.INVISIBLE);
                    ImageLoaderUtil.displayImageSmall(item.getPictures().get(0).getPicture(),
                            holder.mImageViewFirstPic);
                    ImageLoaderUtil.displayImageSmall(item.getPictures().get(1).getPicture(),
                            holder.mImageViewSecondtPic);
                    break;
                case 3:
                    holder.mImageViewFirstPic.setVisibility(View.VISIBLE);
                    holder.mImageViewSecondtPic.setVisibility(View.VISIBLE);
                    holder.mImageViewThirdPic.setVisibility(View.VISIBLE);
                    ImageLoaderUtil.displayImageSmall(item.getPictures().get(0).getPicture(),
                            holder.mImageViewFirstPic);
                    ImageLoaderUtil.displayImageSmall(item.getPictures().get(1).getPicture(),
                            holder.mImageViewSecondtPic);
                    ImageLoaderUtil.displayImageSmall(item.getPictures().get(2).getPicture(),
                            holder.mImageViewThirdPic);
                    break;

                default:
                    break;
            }
            // All three slots get listeners, even the hidden ones, because invisible views take no
            // taps. Each listener passes the full picture list with its own slot index: 0, 1 or 2.
            holder.mImageViewFirstPic.setClickable(true);
            holder.mImageViewSecondtPic.setClickable(true);
            holder.mImageViewThirdPic.setClickable(true);
            holder.mImageViewFirstPic.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    mOnBBSItemClick.onPictureClicked(item.getPictures(), 0);

                }
            });

            holder.mImageViewSecondtPic.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    mOnBBSItemClick.onPictureClicked(item.getPictures(), 1);

                }
            });

            holder.mImageViewThirdPic.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    mOnBBSItemClick.onPictureClicked(item.getPictures(), 2);
                }
            });

        } else {
            holder.mLinearLayoutPicLayout.setVisibility(View.GONE);
        }

        // The count is the post's comment count and heads the text. The loop below reads at most
        // ten of the comments that getComments() holds.
        int size = item.getCommentCount();
        // Cleared first because everything below appends to it.
        holder.mTextViewCommentList.setText("");
        // The preview needs both a non-null comment list and a positive comment count. Both the
        // text and the transparent overlay are shown or hidden together.
        if (item.getComments() != null && size > 0) {
            holder.mTextViewCommentList.setVisibility(View.VISIBLE);
            holder.mViewTransparent.setVisibility(View.VISIBLE);
            // A count header appears only above ten. For example, with 12 comments the preview
            // starts with the formatted count line in blue, followed by a small gap.
            if (size > 10) {
                holder.mTextViewCommentList.append(getFirstCommentText(size, item, position));
                holder.mTextViewCommentList.append("\n");
                // A lone newline at half text size adds a short gap after the header line.
                SpannableString spannableString = new SpannableString("\n");
                spannableString.setSpan(new RelativeSizeSpan(0.5f), 0, 1,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.mTextViewCommentList.append(spannableString);
            }

            // Only the first ten entries in the list are rendered, whatever the count says. For
            // example, a list of 12 renders entries 0 to 9.
            for (int i = 0; i < item.getComments().size(); i++) {
                if (i < 10) {
                    final UserFavoriteBBSComment comment = item.getComments().get(i);
                    // The last rendered comment, whether the final one in the list or the tenth,
                    // gets no separator, so the text ends without a blank line.
                    if (i != item.getComments().size() - 1 && i != 9) {
                        SpannableString spannableString = getCommentText(comment, item, position);
                        holder.mTextViewCommentList.append(spannableString);

                        // The separator is two newlines, with only the second shrunk to 0.4 size.
                        // Consecutive comments are therefore split by a reduced blank line.
                        SpannableString spannableStringNextLine = new SpannableString("\n\n");
                        spannableStringNextLine.setSpan(new RelativeSizeSpan(0.4f), 1, 2,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        holder.mTextViewCommentList.append(spannableStringNextLine);
                    } else {
                        SpannableString spannableString = getCommentText(comment, item, position);
                        holder.mTextViewCommentList.append(spannableString);
                    }
                }
            }

            holder.mTextViewCommentList.setClickable(true);
            // Tapping the preview fires the same callback, with the same arguments, as the bottom
            // comment button.
            holder.mTextViewCommentList.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    mOnBBSItemClick.onCommentClicked(position, item, true);
                }
            });
        } else {
            holder.mTextViewCommentList.setVisibility(View.GONE);
            holder.mViewTransparent.setVisibility(View.GONE);
        }

        // With a zero count the label is left empty, so only the icon shows.
        if (item.getFavCount() == 0) {
            holder.mTextViewBottomGood.setText("");
        } else {
            // 给点赞结果和状态的间距
            holder.mTextViewBottomGood.setText(item.getFavCount() + "  ");
        }
        if (item.getCommentCount() == 0) {
            holder.mTextViewBottomComment.setText("");
        } else {
            holder.mTextViewBottomComment.setText(item.getCommentCount() + "  ");
        }

        // A liked post gets the pressed background, the pressed icon and white text. Otherwise the
        // row gets the selector background, the selector icon and gray text. Both branches set all
        // three, so recycled rows never keep the wrong style.
        if (item.isFavorite()) {
            holder.mLayoutBottomGood.setBackgroundResource(R.drawable.bkg_live_btn_pressed_64x64);
            Drawable drawable = mContext.getResources().getDrawable(
                    R.drawable.btn_live_like_pressed_64x64);
            // setCompoundDrawables draws a drawable at its bounds, so the bounds are set to its
            // minimum size first. Without them the icon would not appear.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.mTextViewBottomGood.setCompoundDrawables(drawable, null, null, null);
            holder.mTextViewBottomGood.setTextColor(mContext.getResources().getColor(
                    R.color.white));
        } else {
            holder.mLayoutBottomGood.setBackgroundResource(R.drawable.plaza_live_item_bottom_custom_selector);
            Drawable drawable = mContext.getResources().getDrawable(
                    R.drawable.plaza_live_item_bottom_selector_like);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.mTextViewBottomGood.setCompoundDrawables(drawable, null, null, null);
            holder.mTextViewBottomGood.setTextColor(mContext.getResources().getColor(
                    R.color.light_gray_bbb));
        }

        // The like and comment buttons check that the callback is not null before calling it.
        holder.mLayoutBottomGood.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mOnBBSItemClick != null) {
                    mOnBBSItemClick.onGoodClicked(item, item.getTitle());
                }
            }
        });

        holder.mLayoutBottomComment.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mOnBBSItemClick != null) {
                    mOnBBSItemClick.onCommentClicked(position, item, true);
                }
            }
        });

        // Only the post's own author sees delete, compared by profile id with the current app
        // profile. Everyone else sees report instead.
        if (item.getCreatedBy() != null
                && item.getCreatedBy().getId().equals(HiKingApp.getProfileID())) {
            holder.mLayoutBottomDelete.setVisibility(View.VISIBLE);
            holder.mLayoutBottomReport.setVisibility(View.GONE);
        } else {
            holder.mLayoutBottomDelete.setVisibility(View.GONE);
            holder.mLayoutBottomReport.setVisibility(View.VISIBLE);
        }

        // Both listeners are attached on every bind; only the visible one of the two can be
        // tapped.
        holder.mLayoutBottomReport.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mOnBBSItemClick.onReportClicked(item.getId());
            }
        });

        holder.mLayoutBottomDelete.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mOnBBSItemClick.onDeleteClicked(item.getId(), position);
            }
        });

        return convertView;
    }

    /**
     * Applies an expanded or collapsed look to a row's body. It is used both when binding and when
     * the toggle is tapped. Expanded removes the line limit and shows the hide label; collapsed
     * caps the body at BBS_CONTENT_MIN_LINES and shows the display label.
     */
    private void expendBSSContent(boolean expanded, ViewHolder holder) {
    	// The span view's visibility depends on the platform level. Below API 21 it stays visible
    	// in both states; from 21 on it is shown only while expanded.
    	if (Build.VERSION.SDK_INT < 21) { // 21=5.0
            holder.mTextViewContentContentSpan.setVisibility(View.VISIBLE);
        } else {
            if (expanded) {
                holder.mTextViewContentContentSpan.setVisibility(View.VISIBLE);
            } else {
                holder.mTextViewContentContentSpan.setVisibility(View.GONE);
            }
        }

        if (expanded) {
            holder.mTextViewContentContent.setMaxLines(Integer.MAX_VALUE);
            holder.mTextViewContentDisplay.setText(mContext.getResources().getString(
                    R.string.bbs_list_content_hide));
        } else {
            holder.mTextViewContentContent.setMaxLines(BBS_CONTENT_MIN_LINES);
            holder.mTextViewContentDisplay.setText(mContext.getResources().getString(
                    R.string.bbs_list_content_display));
        }
    }

    /**
     * Counts the lines the text would wrap to at mBBSContentWidth, using the view's own paint,
     * with spacing multiplier 1.0, no extra spacing and no font padding. The count does not depend
     * on the view having been measured or on its max-lines setting.
     */
    private int getLineCount(TextView textview) {
        StaticLayout staticLayout = new StaticLayout(textview.getText(), textview.getPaint(),
                mBBSContentWidth, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
        return staticLayout.getLineCount();
    }

    /**
     * Builds one comment line with the author name in light blue and the rest in gray. For
     * example, "Ann" with "Nice" gives "Ann: Nice", blue over 0 to 3 and gray over 3 to 9.
     */
    private SpannableString getCommentText(UserFavoriteBBSComment comment, UserFavoriteBBS post,
            int position) {
        String creatorTextName = null;
        if (comment.getCreatedBy() != null) {
            creatorTextName = comment.getCreatedBy().getNickname();
        }

        // A missing creator or an empty nickname becomes "", so the blue span has zero length and
        // the whole line is gray.
        if (StringUtil.isEmpty(creatorTextName)) {
            creatorTextName = "";
        }

        String contentText = comment.getContent();
        String displayText = null;
        // A reply (positive parent comment id) joins the name straight onto the content. Only a
        // top-level comment gets the ": " separator.
        if (comment.getParentCommentId() > 0) {
            displayText = creatorTextName + contentText;
        } else {
            displayText = creatorTextName + ": " + contentText;
        }
        SpannableString spannableStringNickName = new SpannableString(displayText);
        spannableStringNickName.setSpan(
                new ForegroundColorSpan(mContext.getResources().getColor(R.color.common_blue_light)),
                0, creatorTextName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableStringNickName.setSpan(
                new ForegroundColorSpan(mContext.getResources().getColor(R.color.gray)),
                creatorTextName.length(), spannableStringNickName.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannableStringNickName;
    }

    /**
     * Formats the plaza_comment_count string with the total count and colors all of it light blue.
     * It is only used as the preview header when there are more than ten comments.
     */
    private SpannableString getFirstCommentText(int commentCount, UserFavoriteBBS post, int position) {
        String allCommentsText = mContext.getString(R.string.plaza_comment_count, commentCount);
        SpannableString spannableString = new SpannableString(allCommentsText);
        spannableString.setSpan(
                new ForegroundColorSpan(mContext.getResources().getColor(R.color.common_blue_light)),
                0, allCommentsText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Caches a row's child views after inflation so rebinding skips the lookups. One instance is
     * stored in each row's tag.
     */
    private class ViewHolder {
        private ProfileRoundImageView mImageViewHeader;
        private ProfileTextView mTextViewHeaderName;
        private TextView mTextViewBreadCrumbs;
        private TextView mTextViewHeaderDate;

        private TextView mTextViewContentTitle;
        private TextView mTextViewContentContent;
        private View mTextViewContentContentSpan;
        private TextView mTextViewContentDisplay;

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

        private TextView mTextViewCommentList;
        private View mViewTransparent;
    }

    /**
     * Callbacks for every tap this adapter handles.
     */
    public interface OnBBSItemClick {
        public void onGoodClicked(UserFavoriteBBS item, String postName);

        /**
         * The adapter always passes true for isFromHere, from both the comment preview and the
         * comment button.
         */
        public void onCommentClicked(int itemLocation, UserFavoriteBBS item, boolean isFromHere);

        /**
         * Receives the post id and its list position.
         */
        public void onDeleteClicked(long id, int position);

        public void onReportClicked(long id);

        public void onContentClicked(int position, UserFavoriteBBS item);

        /**
         * catNum is the tapped thumbnail index, 0 to 2, into the full picture list.
         */
        public void onPictureClicked(List<UserFavoriteBBSPhoto> listPhoto, int catNum);

        /**
         * Receives the linked category's id, the post's trail id, and the title chosen in getView.
         */
        public void onBreadCrumbsClicked(long bbsId, long trailId, String bbsTitle);
    }

}
