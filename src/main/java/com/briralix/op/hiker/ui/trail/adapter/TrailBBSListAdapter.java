/*
 * Binds each post in a caller-supplied list into a recycled row view: an author header, a
 * clickable trail and category breadcrumb, a body that collapses past five measured lines, up to
 * three square thumbnails, up to ten colored comments and a bottom action bar. Every tap is
 * forwarded to the OnBBSItemClick callback given to the constructor, along with the post, its
 * position or its ids. Whether a post's body is expanded is kept in a map keyed by post id, so the
 * state follows the post rather than the recycled row. getView reads that map on each bind, and
 * the show/hide listener flips it and calls expendBSSContent. Body line counts come from a
 * StaticLayout at a width computed once in the constructor, not from the view's own measured
 * width.
 */
package com.briralix.op.hiker.ui.trail.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Layout;
import android.text.Spannable;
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
import com.briralix.op.hiker.model.BBSCat;
import com.briralix.op.hiker.model.BBSComment;
import com.briralix.op.hiker.model.BBSPhoto;
import com.briralix.op.hiker.model.vo.BBSVO;
import com.briralix.op.hiker.ui.profile.ProfileRoundImageView;
import com.briralix.op.hiker.ui.profile.ProfileTextView;
import com.briralix.op.hiker.util.DateUtil;
import com.briralix.op.hiker.util.ImageLoaderUtil;
import com.briralix.op.hiker.util.StrUtils;
import com.briralix.op.hiker.util.ViewUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TrailBBSListAdapter extends BaseAdapter {
    /**
     * The constructor replaces this empty list with the caller's list itself, so getCount, getItem
     * and getView all read whatever that shared list holds at the moment they are called.
     */
    private List<BBSVO> mListBBSItem = new ArrayList<BBSVO>();
    private Context mContext;
    /**
     * Maps a post id to whether its body is currently expanded. A missing entry means the post has
     * not yet been bound with long content. Entries are only added or overwritten here and are
     * never removed.
     */
    private Map<Long, Boolean> mContentExpendedMap;
    /**
     * Collapsed bodies are cut to this many lines, and the show/hide toggle appears only when the
     * measured body is longer than this.
     */
    private static final int BBS_CONTENT_MIN_LINES = 5;
    private OnBBSItemClick mOnBBSItemClick;
    /**
     * This is the pixel width at which getLineCount lays out body text. It is the screen width
     * minus two margin_20px and two margin_30px insets. For example, with a 1080-pixel screen and
     * those dimensions resolving to 20 and 30 pixels, it is 1080 - 40 - 60 = 980.
     */
    private int mBBSContentWidth;

    public TrailBBSListAdapter(Context context, List<BBSVO> listPost,
            OnBBSItemClick onOnBBSItemClick) {
        mContext = context;
        mListBBSItem = listPost;
        mOnBBSItemClick = onOnBBSItemClick;
        mContentExpendedMap = new HashMap<Long, Boolean>();
        // This is computed once from the display metrics at construction, so a later change in
        // screen width is not reflected in the line counts.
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
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // The view lookups and thumbnail sizing run only for a newly inflated row. The results are
        // cached in a ViewHolder stored as the row's tag, so reused rows skip findViewById.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.trail_bbs_item, null);
            holder = new ViewHolder();
            holder.mImageViewHeader =
                    (ProfileRoundImageView) convertView.findViewById(R.id.trail_bbs_head_profile_img);
            holder.mTextViewHeaderName =
                    (ProfileTextView) convertView.findViewById(R.id.trail_bbs_head_profile_name);
            holder.mTextViewBreadCrumbs =
                    (TextView) convertView.findViewById(R.id.trail_bbs_head_breadcrumbs);
            holder.mTextViewHeaderDate = (TextView) convertView.findViewById(R.id.trail_bbs_head_date);

            holder.mTextViewContentTitle =
                    (TextView) convertView.findViewById(R.id.trail_bbs_item_content_title);
            holder.mTextViewContentContent =
                    (TextView) convertView.findViewById(R.id.trail_bbs_item_content);
            holder.mTextViewContentContentSpan =
                    convertView.findViewById(R.id.trail_bbs_item_content_span);
            holder.mTextViewContentDisplay =
                    (TextView) convertView.findViewById(R.id.trail_bbs_item_content_display);
            holder.mLinearLayoutPicLayout =
                    (LinearLayout) convertView.findViewById(R.id.trail_bbs_item_imageview_layout);
            holder.mImageViewFirstPic =
                    (ImageView) convertView.findViewById(R.id.trail_bbs_item_first_imageview);
            holder.mImageViewSecondtPic =
                    (ImageView) convertView.findViewById(R.id.trail_bbs_item_second_imageview);
            holder.mImageViewThirdPic =
                    (ImageView) convertView.findViewById(R.id.trail_bbs_item_third_imageview);

            // offPx is the horizontal inset on each side of the picture row: two margin_20px plus
            // one margin_14px, read as floating-point pixels.
            float offPx =
                    (mContext.getResources().getDimension(R.dimen.margin_20px) * 2)
                            + mContext.getResources().getDimension(R.dimen.margin_14px);
            int screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
            // Splits the screen width minus both insets into three and divides by density before
            // handing it to ViewUtil.getPixels. For example, with a 1080-pixel screen, offPx 54
            // and density 3, the width is (1080 - 108) / 3 = 324 pixels, which is passed as 108.
            int picSize =
                    ViewUtil.getPixels(((screenWidth - 2 * offPx) / 3)
                            / mContext.getResources().getDisplayMetrics().density, mContext);
            // One LayoutParams instance with equal width and height is shared by all three
            // thumbnails, so they are all the same square size.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(picSize, picSize);
            holder.mImageViewFirstPic.setLayoutParams(lp);
            holder.mImageViewSecondtPic.setLayoutParams(lp);
            holder.mImageViewThirdPic.setLayoutParams(lp);

            holder.mLayoutBottomGood =
                    (FrameLayout) convertView.findViewById(R.id.trail_bbs_item_bottom_layout_good);
            holder.mTextViewBottomGood =
                    (TextView) convertView.findViewById(R.id.trail_bbs_item_bottom_textview_good);
            holder.mLayoutBottomComment =
                    (FrameLayout) convertView
                            .findViewById(R.id.trail_bbs_item_bottom_layout_comment);
            holder.mTextViewBottomComment =
                    (TextView) convertView
                            .findViewById(R.id.trail_bbs_item_bottom_textview_comment);

            holder.mLayoutBottomReport =
                    (FrameLayout) convertView
                            .findViewById(R.id.trail_bbs_item_bottom_selector_report);
            holder.mLayoutBottomDelete =
                    (FrameLayout) convertView
                            .findViewById(R.id.trail_bbs_item_bottom_selector_delete);

            holder.mTextViewCommentList =
                    (TextView) convertView.findViewById(R.id.trail_bbs_item_comment_list);
            holder.mViewTransparent =
                    convertView.findViewById(R.id.trail_bbs_item_transparent);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // position and item are final so the anonymous listeners below can capture them. Each
        // listener therefore reports the post bound at the time of this bind.
        final BBSVO item = mListBBSItem.get(position);

        // header is only filled when the post has a valid creator
        if (item.getCreatedBy() != null && item.getCreatedBy().getId() > 0) {
            holder.mImageViewHeader.setVisibility(View.VISIBLE);
            holder.mTextViewHeaderName.setVisibility(View.VISIBLE);
            holder.mImageViewHeader.setCircle();
            // Both the avatar and the nickname view get the creator id along with the same label
            // string.
            holder.mImageViewHeader.setProfileId(item.getCreatedBy().getId(), "讨论区");
            holder.mTextViewHeaderName.setText(item.getCreatedBy().getNickname());
            holder.mTextViewHeaderName.setProfileId(item.getCreatedBy().getId(), "讨论区");
            ImageLoaderUtil.displayAvatarImage(item.getCreatedBy().getAvatar(), holder.mImageViewHeader, false);
        } else {
            holder.mImageViewHeader.setVisibility(View.GONE);
            holder.mTextViewHeaderName.setVisibility(View.GONE);
        }

        // breadcrumbs are only shown when the post has a trail title and categories
        holder.mTextViewBreadCrumbs.setText("");
        if (!StrUtils.isEmpty(item.getTrailTitle())) {
            long bbsId = 0;
            String title = "";
            String breadCrumbs = "";

            // The trail title is cut to its first five characters. For example, "Mountain Loop"
            // becomes "Mount... \ ". The Java literal "\\ " produces a single backslash followed
            // by a space.
            if (item.getTrailTitle().length() > 5) {
                breadCrumbs = item.getTrailTitle().substring(0, 5) + "... \\ ";
            } else {
                breadCrumbs = item.getTrailTitle() + " \\ ";
            }

            // With one category, it becomes the clickable tail. With two or more, the first is
            // plain text and the second is the clickable tail with its id. Categories past the
            // second are not shown. With no categories, the breadcrumb text stays empty in this
            // bind.
            if (item.getBbsCats().size() > 0) {
                if (item.getBbsCats().size() == 1) {
                    title = item.getBbsCats().get(0).getTitle();
                    bbsId = item.getBbsCats().get(0).getId();
                } else {
                    breadCrumbs = breadCrumbs + item.getBbsCats().get(0).getTitle() + " \\ ";
                    title = item.getBbsCats().get(1).getTitle();
                    bbsId = item.getBbsCats().get(1).getId();
                }

                // The plain prefix is set first and the clickable category is appended after it,
                // so only the tail responds to taps.
                holder.mTextViewBreadCrumbs.setText(breadCrumbs);
                // set a ClickableSpan at the end of mTextViewBreadCrumbs
                final String titleSpan = title;
                final long bbsIdSpan = bbsId;
                SpannableString spannableString = new SpannableString(titleSpan);
                spannableString.setSpan(new ClickableSpan() {

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setUnderlineText(false); // 去掉下划线
                    }

                    @Override
                    public void onClick(View widget) {
                        // Reports the chosen category's id and title together with the post's
                        // trail id.
                        mOnBBSItemClick.onBreadCrumbsClicked(bbsIdSpan, item.getTrailId(), titleSpan);
                    }

                }, 0, titleSpan.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.mTextViewBreadCrumbs.append(spannableString);
                // LinkMovementMethod is what routes touches on the TextView to the ClickableSpan;
                // without it, the appended tail would not receive clicks.
                holder.mTextViewBreadCrumbs.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }

        if (item.getCreatedDate() != null) {
            Date date = item.getCreatedDate();
            String postDate = DateUtil.Date2TimeAgo(mContext, date);
            holder.mTextViewHeaderDate.setText(postDate);
        }

        // An empty title hides the title view entirely instead of leaving a blank line.
        if (StrUtils.isEmpty(item.getTitle())) {
            holder.mTextViewContentTitle.setVisibility(View.GONE);
        } else {
            holder.mTextViewContentTitle.setVisibility(View.VISIBLE);
            holder.mTextViewContentTitle.setText(item.getTitle());
            holder.mTextViewContentTitle.setClickable(true);
            holder.mTextViewContentTitle.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    mOnBBSItemClick.onContentClicked(position, item);
                }
            });

        }

        holder.mTextViewContentTitle.setClickable(true);
        holder.mTextViewContentTitle.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                mOnBBSItemClick.onContentClicked(position, item);
            }
        });

        // set lines limit, display and hide functions
        holder.mTextViewContentContent.setText(item.getContent());

        // Tapping the body opens the post through onContentClicked, the same callback the title
        // uses.
        holder.mTextViewContentContent.setClickable(true);
        holder.mTextViewContentContent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnBBSItemClick.onContentClicked(position, item);
            }
        });

        // The body text was just set, so getLineCount measures that text at mBBSContentWidth. This
        // works even before the row is laid out and ignores the current maxLines. For example, a
        // body that wraps to 7 lines gets the toggle, while one that wraps to 5 does not.
        if (getLineCount(holder.mTextViewContentContent) > BBS_CONTENT_MIN_LINES) {
            holder.mTextViewContentDisplay.setVisibility(View.VISIBLE);
            holder.mTextViewContentDisplay.setClickable(true);
            final ViewHolder expandHolder = holder;
            holder.mTextViewContentDisplay.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    // A stored false or a missing entry expands the body, and a stored true
                    // collapses it. The new state is written back under the post id so it is
                    // restored the next time this post is bound.
                    Boolean isExpended = mContentExpendedMap.get(item.getId());
                    if (isExpended != null && isExpended) {
                        mContentExpendedMap.put(item.getId(), false);
                        expendBSSContent(false, expandHolder);
                    } else {
                        mContentExpendedMap.put(item.getId(), true);
                        expendBSSContent(true, expandHolder);
                    }
                }
            });

            // On the first bind of a long post, its state is recorded as collapsed. Later binds
            // apply whatever state was last stored, which keeps an expanded post expanded after
            // scrolling away and back.
            Boolean isExpended = mContentExpendedMap.get(item.getId());
            if (isExpended == null) {
                mContentExpendedMap.put(item.getId(), false);
                expendBSSContent(false, holder);
            } else if (isExpended) {
                expendBSSContent(true, holder);
            } else {
                expendBSSContent(false, holder);
            }
        } else {
            // Short bodies get neither the toggle nor the extra span view.
            holder.mTextViewContentDisplay.setVisibility(View.GONE);
            holder.mTextViewContentContentSpan.setVisibility(View.GONE);
        }

        if (item.getPictures().size() > 0) {
            holder.mLinearLayoutPicLayout.setVisibility(View.VISIBLE);

            // Posts with more than three pictures show only the first three. For example, five
            // pictures select case 3. Unused slots are set INVISIBLE rather than GONE, so they
            // keep their space and the visible thumbnails stay at their fixed positions. Because
            // the size is at least 1 here, the value is always 1, 2 or 3 and the default branch is
            // never taken.
            switch (Math.min(item.getPictures().size(), 3)) {
                case 1:
                    holder.mImageViewFirstPic.setVisibility(View.VISIBLE);
                    holder.mImageViewSecondtPic.setVisibility(View.INVISIBLE);
                    holder.mImageViewThirdPic.setVisibility(View.INVISIBLE);
                    ImageLoaderUtil.displayImageSmall(
                            item.getPictures().get(0).getPicture(), holder.mImageViewFirstPic);
                    break;
                case 2:

                    holder.mImageViewFirstPic.setVisibility(View.VISIBLE);
                    holder.mImageViewSecondtPic.setVisibility(View.VISIBLE);
                    holder.mImageViewThirdPic.setVisibility(View.INVISIBLE);
                    ImageLoaderUtil.displayImageSmall(
                            item.getPictures().get(0).getPicture(), holder.mImageViewFirstPic);
                    ImageLoaderUtil.displayImageSmall(
                            item.getPictures().get(1).getPicture(), holder.mImageViewSecondtPic);
                    break;
                case 3:
                    holder.mImageViewFirstPic.setVisibility(View.VISIBLE);
                    holder.mImageViewSecondtPic.setVisibility(View.VISIBLE);
                    holder.mImageViewThirdPic.setVisibility(View.VISIBLE);
                    ImageLoaderUtil.displayImageSmall(
                            item.getPictures().get(0).getPicture(), holder.mImageViewFirstPic);
                    ImageLoaderUtil.displayImageSmall(
                            item.getPictures().get(1).getPicture(), holder.mImageViewSecondtPic);
                    ImageLoaderUtil.displayImageSmall(
                            item.getPictures().get(2).getPicture(), holder.mImageViewThirdPic);
                    break;
                default:
                    break;
            }

            holder.mImageViewFirstPic.setClickable(true);
            holder.mImageViewSecondtPic.setClickable(true);
            holder.mImageViewThirdPic.setClickable(true);

            // Each thumbnail passes the full picture list and its own slot index, so the receiver
            // can start from the tapped picture.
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

        // The total count comes from getCommentCount, not from the size of the comments list. The
        // loop below reads at most ten of the comments that the list holds.
        int size = item.getCommentCount();
        holder.mTextViewCommentList.setText("");

        // The comment block needs both a non-null comments list and a positive comment count.
        // Otherwise the block and the transparent overlay are hidden.
        if (item.getComments() != null && size > 0) {
            holder.mTextViewCommentList.setVisibility(View.VISIBLE);

            // When the count is above ten, a blue header built from plaza_comment_count leads the
            // block. For example, a count of 25 is formatted into that string. The header is
            // followed by a newline and a second newline scaled to half height as a small gap.
            if (size > 10) {
                holder.mTextViewCommentList.append(getFirstCommentText(size, item, position));
                holder.mTextViewCommentList.append("\n");
                SpannableString blank = new SpannableString("\n");
                blank.setSpan(new RelativeSizeSpan(0.5f), 0, 1,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.mTextViewCommentList.append(blank);
            }
            // The loop walks the whole list but appends only indexes 0 to 9.
            for (int i = 0; i < item.getComments().size(); i++) {
                holder.mTextViewCommentList.setVisibility(View.VISIBLE);
                holder.mViewTransparent.setVisibility(View.VISIBLE);
                if (i < 10) {
                    BBSComment comment = item.getComments().get(i);

                    // The last appended comment gets no trailing separator. For example, with 12
                    // comments, indexes 0 to 8 are each followed by a separator and index 9 is
                    // not. With 3 comments, only index 2 has none.
                    if (i == item.getComments().size() - 1 || i == 9) { // the last comment shown
                        SpannableString commentSpan = getCommentText(comment, item,
                                position);
                        holder.mTextViewCommentList.append(commentSpan);
                    } else {
                        SpannableString commentSpan = getCommentText(comment, item,
                                position);
                        holder.mTextViewCommentList.append(commentSpan);
                        // The first newline ends the comment's line. The second makes an empty
                        // line, and the RelativeSizeSpan on characters 1 to 2 shrinks it to 40
                        // percent height, giving a tighter gap between comments.
                        SpannableString blank = new SpannableString("\n\n");
                        blank.setSpan(new RelativeSizeSpan(0.4f), 1, 2,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        holder.mTextViewCommentList.append(blank);
                    }
                }
            }

            // Tapping anywhere in the comment block calls onCommentClicked with true, the same
            // call the bottom comment button makes.
            holder.mTextViewCommentList.setClickable(true);
            holder.mTextViewCommentList.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    mOnBBSItemClick.onCommentClicked(position, item, true);
                }
            });
        } else {
            holder.mTextViewCommentList.setVisibility(View.GONE);
            holder.mViewTransparent.setVisibility(View.GONE);
        }

        // A zero count leaves only the icon showing. Non-zero counts get two trailing spaces as
        // padding after the number.
        if (item.getFavCount() == 0) {
            holder.mTextViewBottomGood.setText("");
        } else {
            holder.mTextViewBottomGood.setText(String.valueOf(item.getFavCount()) + "  ");
        }

        if (item.getCommentCount() == 0) {
            holder.mTextViewBottomComment.setText("");
        } else {
            holder.mTextViewBottomComment.setText(String.valueOf(item.getCommentCount()) + "  ");
        }

        // The like button switches its background, icon and text color by whether the current user
        // has favorited the post. setBounds is required because setCompoundDrawables draws with
        // the drawable's own bounds and does not apply its intrinsic size.
        if (item.isFavorite()) {
            holder.mLayoutBottomGood
                    .setBackgroundResource(R.drawable.bkg_live_btn_pressed_64x64);
            Drawable drawable = mContext.getResources().getDrawable(
                    R.drawable.btn_live_like_pressed_64x64);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.mTextViewBottomGood.setCompoundDrawables(drawable, null, null, null);
            holder.mTextViewBottomGood.setTextColor(mContext.getResources().getColor(
                    R.color.white));
        } else {
            holder.mLayoutBottomGood
                    .setBackgroundResource(R.drawable.plaza_live_item_bottom_custom_selector);
            Drawable drawable = mContext.getResources().getDrawable(
                    R.drawable.plaza_live_item_bottom_selector_like);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.mTextViewBottomGood.setCompoundDrawables(drawable, null, null, null);
            holder.mTextViewBottomGood.setTextColor(mContext.getResources().getColor(
                    R.color.light_gray_bbb));
        }

        holder.mLayoutBottomGood.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only the like and bottom comment listeners check the callback for null before
                // calling it.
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

        // Delete is offered only when the post's creator id equals the current profile id,
        // compared with equals. In every other case, including a null creator, report is shown
        // instead.
        if (item.getCreatedBy() != null
                && item.getCreatedBy().getId().equals(HiKingApp.getProfileID())) {
            holder.mLayoutBottomDelete.setVisibility(View.VISIBLE);
            holder.mLayoutBottomReport.setVisibility(View.GONE);
        } else {
            holder.mLayoutBottomDelete.setVisibility(View.GONE);
            holder.mLayoutBottomReport.setVisibility(View.VISIBLE);
        }

        holder.mLayoutBottomReport.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mOnBBSItemClick.onReportClicked(item.getId());
            }
        });

        holder.mLayoutBottomDelete.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both the post id and the row position are passed, so the receiver can find which
                // list entry to remove.
                mOnBBSItemClick.onDeleteClicked(item.getId(), position);
            }
        });
        return convertView;
    }

    /**
     * Applies one expanded or collapsed state to a row. The body's maxLines and the toggle's label
     * are set from the flag. Below Lollipop, the extra span view is always visible. On Lollipop
     * and later, it is visible only while the body is expanded.
     */
    private void expendBSSContent(boolean expended, ViewHolder holder) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            holder.mTextViewContentContentSpan.setVisibility(View.VISIBLE);
        } else {
            if (expended) {
                holder.mTextViewContentContentSpan.setVisibility(View.VISIBLE);
            } else {
                holder.mTextViewContentContentSpan.setVisibility(View.GONE);
            }
        }

        if (expended) {
            // Integer.MAX_VALUE lifts the line limit so the whole body shows.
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
     * Lays the text out with the view's own paint at the fixed width, with no extra line spacing
     * (multiplier 1.0, add 0) and includepad off. The result therefore depends only on the text,
     * the paint and mBBSContentWidth.
     */
    private int getLineCount(TextView textview) {
        StaticLayout staticLayout = new StaticLayout(textview.getText(), textview.getPaint(),
                mBBSContentWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
        return staticLayout.getLineCount();
    }

    /**
     * Builds one comment line: the author name in common_blue_light, followed by the rest in gray.
     * A top-level comment is joined as "author: content"; for example, "Ann" and "Nice" give "Ann:
     * Nice", with 0 to 3 blue and 3 to 9 gray. A reply, meaning parentCommentId above 0, puts the
     * content directly after the name with no separator.
     */
    private SpannableString getCommentText(BBSComment comment, BBSVO post, int position) {
        String creatorTextName = null;
        if (comment.getCreatedBy() != null) {
            creatorTextName = comment.getCreatedBy().getNickname();
        }

        // A missing creator or an empty nickname becomes "". The author span then covers zero
        // characters and the whole line is gray.
        if (StringUtil.isEmpty(creatorTextName)) {
            creatorTextName = "";
        }

        final String commentAuthor = creatorTextName;
        String content = comment.getContent();
        String commentText;

        if (comment.getParentCommentId() > 0) { // reply to other's comment
            commentText = commentAuthor + content;
        } else {
            commentText = commentAuthor + ": " + content;
        }

        SpannableString spannableString = new SpannableString(commentText);
        // set creator color
        spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(
                R.color.common_blue_light)), 0, commentAuthor.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // set content color
        spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(
                R.color.gray)), commentAuthor.length(), spannableString.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannableString;
    }

    /**
     * Formats the total comment count into the plaza_comment_count string and colors the whole
     * line blue. It is used only as the header when the count is above ten.
     */
    private SpannableString getFirstCommentText(int commentListCount, BBSVO post, int position) {
        String displayCommentListText = mContext.getString(R.string.plaza_comment_count,
                commentListCount);
        SpannableString spannableString = new SpannableString(displayCommentListText);
        spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(
                R.color.common_blue_light)), 0, displayCommentListText.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannableString;
    }

    /**
     * Holds the views found once per inflated row. It is stored as the row's tag and read back
     * when the row is reused.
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
     * Receives every tap from the rows. Most methods get the bound post or its id, and the
     * position-taking methods get the adapter position captured at bind time.
     */
    public interface OnBBSItemClick {

        void onPictureClicked(List<BBSPhoto> listPicture, int index);

        void onGoodClicked(BBSVO item, String title);

        void onCommentClicked(int position, BBSVO post, boolean isNeedComment);

        void onContentClicked(int position, BBSVO item);

        /**
         * bbsId is the id of the category shown as the clickable breadcrumb tail, and trailId
         * comes from the post.
         */
        void onBreadCrumbsClicked(long bbsId, long trailId, String title);

        void onReportClicked(long postId);

        void onDeleteClicked(long postId, int position);
    }

}
