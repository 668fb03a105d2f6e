/*
 * Binds a list of user forum posts to reusable row views, turning each post into an author header,
 * a breadcrumb link, a body that can be collapsed, up to three thumbnails, a comment preview and
 * like, comment, report or delete buttons. getView inflates a row only when none is recycled and
 * caches its child views in a ViewHolder stored as the view tag. It then rebinds every part on
 * each call, so anything a previous post left on a recycled row must be reset. Taps are forwarded
 * to the OnBBSItemClick callback given to the constructor. Whether a long body is expanded is kept
 * in mContentExpendedMap by post id, so it survives recycling, and getLineCount measures the body
 * at mBBSContentWidth to decide whether the toggle appears.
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
import com.briralix.op.hiker.model.UserBBS;
import com.briralix.op.hiker.model.UserBBSComment;
import com.briralix.op.hiker.model.UserBBSPhoto;
import com.briralix.op.hiker.util.DateUtil;
import com.briralix.op.hiker.util.ImageLoaderUtil;
import com.briralix.op.hiker.util.StrUtils;
import com.briralix.op.hiker.util.ViewUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserBBSListAdapter extends BaseAdapter {
    /**
     * Number of lines a collapsed body is limited to; only a body that measures more lines than
     * this gets the show/hide toggle.
     */
    private static final int BBS_CONTENT_MIN_LINES = 5;
    
    private Context mContext;
    /**
     * The constructor replaces this empty list with the caller's list by plain assignment, so
     * getCount and getView read whatever that list holds when the widget next redraws.
     */
    private List<UserBBS> mListBBSItem = new ArrayList<UserBBS>();
    private OnBBSItemClick mOnBBSItemClick;
    /**
     * Expanded flag per post id. A missing key means the post has not yet been bound as a long
     * post; the first bind stores false. Entries are only added or overwritten here.
     */
    private Map<Long, Boolean> mContentExpendedMap;
    /**
     * Width in pixels at which getLineCount lays out body text, computed once in the constructor
     * from the screen width at that moment. If the dimensions resolve to 20 and 30 px on a 1080 px
     * screen, this is 1080 - 40 - 60 = 980.
     */
    private int mBBSContentWidth;

    public UserBBSListAdapter(Context context, List<UserBBS> listPost, OnBBSItemClick onPostItemClick) {
        mContext = context;
        mListBBSItem = listPost;
        mOnBBSItemClick = onPostItemClick;
        mContentExpendedMap = new HashMap<Long, Boolean>();
        mBBSContentWidth = mContext.getResources().getDisplayMetrics().widthPixels -
                mContext.getResources().getDimensionPixelSize(R.dimen.margin_20px) * 2 -
                mContext.getResources().getDimensionPixelSize(R.dimen.margin_30px) * 2;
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
        // Views are looked up only for a freshly inflated row; a recycled row gets its holder back
        // from the tag set below.
        ViewHolder holder = null;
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
            // Thumbnail side length: offPx is twice margin_20px plus margin_14px. The screen width
            // less two offPx is split into three, divided by density and passed to
            // ViewUtil.getPixels. With a 1080 px screen, density 3 and offPx of 54, that is (1080
            // - 108) / 3 = 324 px, or 108 before getPixels.
            float offPx = mContext.getResources().getDimension(R.dimen.margin_20px) * 2 + mContext.getResources().getDimension(R.dimen.margin_14px);
            int screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
            int w = ViewUtil.getPixels((screenWidth - 2.0f * offPx) / 3.0f / mContext.getResources().getDisplayMetrics().density, mContext);
            // One square LayoutParams instance is shared by all three image views, so the
            // thumbnails are always equal in size.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(w, w);
            holder.mImageViewFirstPic.setLayoutParams(lp);
            holder.mImageViewSecondtPic.setLayoutParams(lp);
            holder.mImageViewThirdPic.setLayoutParams(lp);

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
            holder.mViewTransparent = convertView
                    .findViewById(R.id.trail_bbs_item_transparent);

            // The holder is stored as the tag so later calls with this view skip the findViewById
            // lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final UserBBS item = mListBBSItem.get(position);
        
        // The author header is shown only for a creator with a positive id. Otherwise it is made
        // INVISIBLE rather than GONE, so the row keeps the header's space.
        if (item.getCreatedBy() != null && item.getCreatedBy().getId() > 0) {
            holder.mImageViewHeader.setVisibility(View.VISIBLE);
            holder.mTextViewHeaderName.setVisibility(View.VISIBLE);
            holder.mImageViewHeader.setCircle();
            holder.mImageViewHeader.setProfileId(item.getCreatedBy().getId(), "讨论区");
            holder.mTextViewHeaderName.setText(item.getCreatedBy().getNickname());
            holder.mTextViewHeaderName.setProfileId(item.getCreatedBy().getId(), "讨论区");
            ImageLoaderUtil.displayAvatarImage(item.getCreatedBy().getAvatar(), holder.mImageViewHeader, false);
        } else {
            holder.mImageViewHeader.setVisibility(View.INVISIBLE);
            holder.mTextViewHeaderName.setVisibility(View.INVISIBLE);
        }

        // Cleared first because a recycled row may still show the previous post's breadcrumbs; it
        // stays empty when the trail title is empty, whatever categories the post has.
        holder.mTextViewBreadCrumbs.setText("");
        if (!StrUtils.isEmpty(item.getTrailTitle())) {
            String breadCrumbs;
            // Trail titles longer than five characters are cut, so a seven-character title shows
            // its first five characters, then "...", then a backslash separator.
            if (item.getTrailTitle().length() > 5) {
                breadCrumbs = item.getTrailTitle().substring(0, 5) + "... \\ ";
            } else {
                breadCrumbs = item.getTrailTitle() + " \\ ";
            }
            
            // getBbsCats is read without a null check. With no categories, only the trail part is
            // written.
            if (item.getBbsCats().size() > 0) {
                String clickText;
                long intentBBSId;
                String intentTitle;
                // With one category, that category is the link and its own title is passed on.
                // With two or more, the first is added as plain text, the second becomes the link,
                // and its title is formatted through profile_bbs_list_title. Categories after the
                // second are not shown.
                if (item.getBbsCats().size() == 1) {
                    clickText = item.getBbsCats().get(0).getTitle();
                    intentBBSId = item.getBbsCats().get(0).getId();
                    intentTitle = clickText;
                } else {
                    breadCrumbs += item.getBbsCats().get(0).getTitle() + " \\ ";
                    clickText = item.getBbsCats().get(1).getTitle();
                    intentBBSId = item.getBbsCats().get(1).getId();
                    intentTitle = mContext.getResources().getString(R.string.profile_bbs_list_title, clickText);
                }
                holder.mTextViewBreadCrumbs.setText(breadCrumbs);
                
                SpannableString spannableString = new SpannableString(clickText);
                // Final copies let the anonymous ClickableSpan capture the chosen id and title.
                final long bbsId = intentBBSId;
                final String title = intentTitle;
                spannableString.setSpan(new ClickableSpan() {
                    
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setUnderlineText(false);// remove the under line of the link.
                    }
                    
                    @Override
                    public void onClick(View widget) {
                        // Passes the chosen category id, the post's trail id and the title built
                        // above.
                        mOnBBSItemClick.onBreadCrumbsClicked(bbsId, item.getTrailId(), title);
                    }
                }, 0, clickText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Appending after setText keeps the plain prefix and adds the link text.
                // LinkMovementMethod is what lets the ClickableSpan receive taps inside the
                // TextView.
                holder.mTextViewBreadCrumbs.append(spannableString);
                holder.mTextViewBreadCrumbs.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }

        if (item.getCreatedDate() != null) {
            Date date = item.getCreatedDate();
            // The date is formatted relative to now by DateUtil.Date2TimeAgo.
            String postDate = DateUtil.Date2TimeAgo(mContext, date);
            holder.mTextViewHeaderDate.setText(postDate);
        }

        // An empty title is hidden with GONE. The title and the body both report a tap through
        // onContentClicked with the same position and post.
        if (StrUtils.isEmpty(item.getTitle())) {
            holder.mTextViewContentTitle.setVisibility(View.GONE);
        } else {
            holder.mTextViewContentTitle.setVisibility(View.VISIBLE);
            holder.mTextViewContentTitle.setText(item.getTitle());
            // set on item click
            holder.mTextViewContentTitle.setClickable(true);
            holder.mTextViewContentTitle.setOnClickListener(new OnClickListener() {                
                @Override
                public void onClick(View view) {
                    mOnBBSItemClick.onContentClicked(position, item);
                }
            });
        }
        
        // The body text must be set before getLineCount below, because the measurement reads the
        // view's current text and paint.
        holder.mTextViewContentContent.setText(item.getContent());
        holder.mTextViewContentContent.setClickable(true);
        holder.mTextViewContentContent.setOnClickListener(new OnClickListener() {                
            @Override
            public void onClick(View view) {
                mOnBBSItemClick.onContentClicked(position, item);
            }
        });

        // StaticLayout measures the full text at mBBSContentWidth without regard to the view's
        // maxLines. A recycled row still collapsed to five lines therefore reports the true count;
        // a body that measures 8 lines shows the toggle.
        if (getLineCount(holder.mTextViewContentContent) > BBS_CONTENT_MIN_LINES) {
            holder.mTextViewContentDisplay.setVisibility(View.VISIBLE);
            holder.mTextViewContentDisplay.setClickable(true);
            // Final alias so the click listener can call expendBSSContent on this row's holder.
            final ViewHolder contentHolder = holder;
            holder.mTextViewContentDisplay.setOnClickListener(new OnClickListener() {
                
                @Override
                public void onClick(View view) {
                    // Each tap flips the stored flag, treating a missing flag as collapsed, and
                    // applies the new state to this row at once.
                    Boolean isExpended = mContentExpendedMap.get(item.getId());
                    if (isExpended != null && isExpended) {
                        mContentExpendedMap.put(item.getId(), false);
                        expendBSSContent(false, contentHolder);
                    } else {
                        mContentExpendedMap.put(item.getId(), true);
                        expendBSSContent(true, contentHolder);
                    }
                }
            });
            
            // On the first bind of a long post the collapsed state is recorded; later binds
            // restore whatever was stored, so an expanded post stays expanded after scrolling away
            // and back.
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
            // Short bodies hide both the toggle and the extra span view.
            holder.mTextViewContentDisplay.setVisibility(View.GONE);
            holder.mTextViewContentContentSpan.setVisibility(View.GONE);
        }

        // Up to three thumbnails are shown. Unused slots become INVISIBLE rather than GONE, so the
        // shown images keep their left-aligned square positions.
        if (item.getPictures().size() > 0) {
            holder.mLinearLayoutPicLayout.setVisibility(View.VISIBLE);
            switch (item.getPictures().size()) {
            case 1:                
                holder.mImageViewFirstPic.setVisibility(View.VISIBLE);
                holder.mImageViewSecondtPic.setVisibility(View.INVISIBLE);
                holder.mImageViewThirdPic.setVisibility(View.INVISIBLE);
                ImageLoaderUtil.displayImageSmall(item.getPictures().get(0).getPicture(), holder.mImageViewFirstPic);
                break;
            case 2:
                holder.mImageViewFirstPic.setVisibility(View.VISIBLE);
                holder.mImageViewSecondtPic.setVisibility(View.VISIBLE);
                holder.mImageViewThirdPic.setVisibility(View.INVISIBLE);
                ImageLoaderUtil.displayImageSmall(item.getPictures().get(0).getPicture(), holder.mImageViewFirstPic);
                ImageLoaderUtil.displayImageSmall(item.getPictures().get(1).getPicture(), holder.mImageViewSecondtPic);
                break;
            // Four or more pictures fall through to this branch, which loads only the first three.
            case 3:
            default:
                holder.mImageViewFirstPic.setVisibility(View.VISIBLE);
                holder.mImageViewSecondtPic.setVisibility(View.VISIBLE);
                holder.mImageViewThirdPic.setVisibility(View.VISIBLE);
                ImageLoaderUtil.displayImageSmall(item.getPictures().get(0).getPicture(), holder.mImageViewFirstPic);
                ImageLoaderUtil.displayImageSmall(item.getPictures().get(1).getPicture(), holder.mImageViewSecondtPic);
                ImageLoaderUtil.displayImageSmall(item.getPictures().get(2).getPicture(), holder.mImageViewThirdPic);
                break;
            }
            
            // Each listener passes the whole picture list with its slot index 0, 1 or 2, so the
            // receiver can open the picture at that position.
            holder.mImageViewFirstPic.setClickable(true);
            holder.mImageViewSecondtPic.setClickable(true);
            holder.mImageViewThirdPic.setClickable(true);
            holder.mImageViewFirstPic.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnBBSItemClick.onPictureClicked(item.getPictures(), 0);
                }
            });
            holder.mImageViewSecondtPic.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnBBSItemClick.onPictureClicked(item.getPictures(), 1);
                }
            });
            holder.mImageViewThirdPic.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnBBSItemClick.onPictureClicked(item.getPictures(), 2);
                }
            });
        } else {
            holder.mLinearLayoutPicLayout.setVisibility(View.GONE);
        }

        // The count comes from getCommentCount, not from the list size, and heads the text. The
        // loop below reads at most ten of the comments that the list holds.
        int size = item.getCommentCount();
        // Cleared because the text below is built by appending, and a recycled row would otherwise
        // keep the previous post's comments.
        holder.mTextViewCommentList.setText("");
        // The preview needs both a non-null list and a positive count, so a post with a list but a
        // count of zero shows nothing.
        if (item.getComments() != null && size > 0) {
            holder.mTextViewCommentList.setVisibility(View.VISIBLE);
            holder.mViewTransparent.setVisibility(View.VISIBLE);

            // For more than ten comments, a header line with the total comes first, then a newline
            // and a blank line at half size. A post with 25 comments shows the header with 25,
            // then at most ten comment lines.
            if (size > 10) {
                holder.mTextViewCommentList.append(getFirstCommentText(size,
                        item, position));
                holder.mTextViewCommentList.append("\n");
                SpannableString blank = new SpannableString("\n");
                blank.setSpan(new RelativeSizeSpan(0.5f), 0, 1,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.mTextViewCommentList.append(blank);
            }

            // Only indices below ten are used. A separator is appended after each comment except
            // the last one drawn, which is either the list's last element or index 9.
            for (int i = 0; i < item.getComments().size(); i++) {
                if (i < 10) {
                    UserBBSComment comment = item.getComments().get(i);
                    if (i == item.getComments().size() - 1 || i == 9) {
                        SpannableString s = getCommentText(comment, item,
                                position);
                        holder.mTextViewCommentList.append(s);
                    } else {
                        SpannableString s = getCommentText(comment, item,
                                position);
                        holder.mTextViewCommentList.append(s);

                        SpannableString blank = new SpannableString("\n\n");
                        // The span covers only the second newline, so the gap between comments is
                        // one normal line break and one at 0.4 size.
                        blank.setSpan(new RelativeSizeSpan(0.4f), 1, 2,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        holder.mTextViewCommentList.append(blank);
                    }
                }
            }

            holder.mTextViewCommentList.setClickable(true);
            holder.mTextViewCommentList.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap anywhere on the preview opens comments with the last argument true,
                    // the same as the comment button below.
                    mOnBBSItemClick.onCommentClicked(position, item, true);
                }
            });
        } else {
            holder.mTextViewCommentList.setVisibility(View.GONE);
            holder.mViewTransparent.setVisibility(View.GONE);
        }

        // A zero count shows as empty text rather than "0"; other counts are followed by two
        // spaces before the next item.
        if(item.getFavCount() == 0) {
            holder.mTextViewBottomGood.setText("");
        }else {
            holder.mTextViewBottomGood.setText(item.getFavCount() + "  ");
        }
        if(item.getCommentCount() == 0) {
            holder.mTextViewBottomComment.setText("");
        }else {
            holder.mTextViewBottomComment.setText(item.getCommentCount() + "  ");
        }
        // Liked posts get the pressed background and icon with white text; others get the selector
        // background and icon with light gray text.
        if (item.isFavorite()) {
            holder.mLayoutBottomGood.setBackgroundResource(R.drawable.bkg_live_btn_pressed_64x64);
            Drawable drawable= mContext.getResources().getDrawable(R.drawable.btn_live_like_pressed_64x64);
            // setCompoundDrawables draws a drawable at its existing bounds, so the bounds are set
            // to its minimum size first.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.mTextViewBottomGood.setCompoundDrawables(drawable, null, null, null);
            holder.mTextViewBottomGood.setTextColor(mContext.getResources().getColor(R.color.white));
        } else {
            holder.mLayoutBottomGood.setBackgroundResource(R.drawable.plaza_live_item_bottom_custom_selector);
            Drawable drawable= mContext.getResources().getDrawable(R.drawable.plaza_live_item_bottom_selector_like);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.mTextViewBottomGood.setCompoundDrawables(drawable, null, null, null);
            holder.mTextViewBottomGood.setTextColor(mContext.getResources().getColor(R.color.light_gray_bbb));
        }

        holder.mLayoutBottomGood.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mOnBBSItemClick != null) {
                    // The post's title is passed as the second argument, the parameter the
                    // interface names favoriteType.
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
        
        // The creator id is compared with HiKingApp.getProfileID(). The user's own posts show
        // Delete; all others, including posts with no creator, show Report, so exactly one of the
        // two is visible.
        if(item.getCreatedBy() != null && item.getCreatedBy().getId().equals(HiKingApp.getProfileID())) {
            holder.mLayoutBottomDelete.setVisibility(View.VISIBLE);
            holder.mLayoutBottomReport.setVisibility(View.GONE);
        }else {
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
                // Delete passes the post id and its list position so the receiver can find the
                // row.
                mOnBBSItemClick.onDeleteClicked(item.getId(), position);
            }
        });
        
        return convertView;
    }

    /**
     * Caches one row's child views; an instance lives in the row's tag for as long as the view is
     * recycled.
     */
    private class ViewHolder {
        private ProfileRoundImageView mImageViewHeader;
        private ProfileTextView mTextViewHeaderName;
        private TextView mTextViewBreadCrumbs;
        private TextView mTextViewHeaderDate;

        private TextView mTextViewContentTitle;
        private TextView mTextViewContentContent;
        /**
         * A plain View whose visibility expendBSSContent ties to the expanded state.
         */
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
     * Callback for every tap in a row; the adapter only reports taps and leaves all navigation and
     * data changes to the implementer.
     */
    public interface OnBBSItemClick {
        void onContentClicked(int index, UserBBS bbs);

        void onCommentClicked(int position, UserBBS item, boolean isClickEditText);

        void onGoodClicked(UserBBS item, String favoriteType);

        void onReportClicked(long bbsId);

        void onDeleteClicked(long bbsId, int position);

        void onPictureClicked(List<UserBBSPhoto> pictures, int index);

        /**
         * The last argument receives the title built in getView for the tapped breadcrumb
         * category.
         */
        void onBreadCrumbsClicked(long id, long trailId, String postType);
        
    }
    
    /**
     * Applies one expanded or collapsed state to a row. It is called both while binding and when
     * the toggle is tapped. Below API 21 the span view stays visible in both states; from 21 on it
     * shows only when expanded. The body's max lines and the toggle label change together.
     */
    private void expendBSSContent(boolean expended, ViewHolder holder) {
        if (Build.VERSION.SDK_INT < 21) {
            // LOLLIPOP is 21
            holder.mTextViewContentContentSpan.setVisibility(View.VISIBLE);
        } else {
            if (expended) {
                holder.mTextViewContentContentSpan.setVisibility(View.VISIBLE);
            } else {
                holder.mTextViewContentContentSpan.setVisibility(View.GONE);
            }            
        }
        
        if (expended) {
            holder.mTextViewContentContent.setMaxLines(Integer.MAX_VALUE);
            holder.mTextViewContentDisplay.setText(mContext.getResources().getString(R.string.bbs_list_content_hide));
        } else {
            holder.mTextViewContentContent.setMaxLines(BBS_CONTENT_MIN_LINES);
            holder.mTextViewContentDisplay.setText(mContext.getResources().getString(R.string.bbs_list_content_display));
        }
    }

    /**
     * Lays the text out off-screen with a StaticLayout at mBBSContentWidth, with a line spacing
     * multiplier of 1.0, no extra spacing and no font padding. The result does not depend on
     * whether the row has been measured yet or on its maxLines setting.
     */
    private int getLineCount(TextView textview) {
        final StaticLayout staticLayout = new StaticLayout(textview.getText(), textview.getPaint(),
                mBBSContentWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
        return staticLayout.getLineCount();
    }


    /**
     * Builds one comment line with the author name in common_blue_light and the rest in gray. A
     * top-level comment from "A" saying "hi" becomes "A: hi", blue over 0–1 and gray over 1–5. A
     * reply (parentCommentId > 0) joins name and content with no separator. A missing nickname
     * becomes "", so the blue span is empty.
     */
    private SpannableString getCommentText(UserBBSComment comment, UserBBS post,
            int position) {
        String creatorTextName = null;
        if (comment.getCreatedBy() != null) {
            creatorTextName = comment.getCreatedBy().getNickname();
        }
        if (StringUtil.isEmpty(creatorTextName)) {
            creatorTextName = "";
        }

        String content = comment.getContent();
        String commentText;
        if (comment.getParentCommentId() > 0) {
            commentText = creatorTextName + content;
        } else {
            commentText = creatorTextName + ": " + content;
        }

        final SpannableString spannableString = new SpannableString(commentText);
        spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.common_blue_light)),
                0, creatorTextName.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.gray)),
                creatorTextName.length(), spannableString.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Header line for posts with more than ten comments: plaza_comment_count formatted with the
     * total, drawn entirely in common_blue_light.
     */
    private SpannableString getFirstCommentText(int commentCount,
            UserBBS item, int position) {
        String content = mContext.getString(R.string.plaza_comment_count,  commentCount);
        final SpannableString spannableString = new SpannableString(content);
        spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.common_blue_light)),
                0, content.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

}
