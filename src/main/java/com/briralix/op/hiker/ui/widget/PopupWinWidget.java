/*
 * Wraps a PopupWindow that holds a ListView of Popup items. The constructors differ in the
 * inflated container layout, the row layout, the width, the divider and the input-method mode.
 * Callers fill the list with addItems or addItem, set a click listener, and then show the popup
 * with one of the show methods. The inner adapter reads mPopupList directly and picks one of three
 * row layouts from each item's id and sequence.
 */
package com.briralix.op.hiker.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.briralix.op.hiker.R;
import com.briralix.op.hiker.model.Popup;

import java.util.ArrayList;
import java.util.List;

public class PopupWinWidget {

    private Context mContext;
    /**
     * Created once per instance. Every show method reuses it, and showUnderView replaces its
     * content.
     */
    private PopupWindow mPopupWindow;
    private ListView mListView;
    /**
     * Row layout for view type 1. The other two types always use fixed layouts.
     */
    private int mItemLayoutId;
    /**
     * Backing list read live by the adapter. Its order gives the row positions that item-click
     * listeners receive.
     */
    private List<Popup> mPopupList = new ArrayList<Popup>();
    private int mItemDividerId;

    /**
     * Default form: the default row layout, a wrap-content width, and a white background.
     */
    public PopupWinWidget(Activity context) {
        mContext = context;
        mItemLayoutId = R.layout.popup_win_widget_list_item;
        View v = LayoutInflater.from(context).inflate(R.layout.popup_win_widget_list, null);
        mListView = (ListView) v.findViewById(R.id.list);
        mListView.setAdapter(new PopupListAdapter());
        mListView.setFocusableInTouchMode(true);
        mListView.setFocusable(true);
        mPopupWindow = new PopupWindow(v, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(android.R.color.white)));
    }

    /**
     * Fixed width with a caller-chosen layout for ordinary rows.
     */
    public PopupWinWidget(Context context, int width, int itemLayout) {
        mContext = context;
        mItemLayoutId = itemLayout;
        View v = LayoutInflater.from(context).inflate(R.layout.popup_win_widget_list, null);
        mListView = (ListView) v.findViewById(R.id.list);
        mListView.setAdapter(new PopupListAdapter());
        mListView.setFocusableInTouchMode(true);
        mListView.setFocusable(true);
        mPopupWindow = new PopupWindow(v, width, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(android.R.color.white)));
    }

    /**
     * needArrow only selects which container layout is inflated.
     */
    public PopupWinWidget(Context context, int width, boolean needArrow) {
        mContext = context;
        mItemLayoutId = R.layout.popup_win_widget_list_item;
        View v;
        if (needArrow) {
            v = LayoutInflater.from(context).inflate(R.layout.popup_win_widget_list, null);
        } else {
            v = LayoutInflater.from(context).inflate(R.layout.popup_win_widget_list_no_arrow, null);
        }
        mListView = (ListView) v.findViewById(R.id.list);
        mListView.setAdapter(new PopupListAdapter());
        mListView.setFocusableInTouchMode(true);
        mListView.setFocusable(true);
        mPopupWindow = new PopupWindow(v, width, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(android.R.color.white)));
    }

    /**
     * Uses the container without padding, and sets INPUT_METHOD_NOT_NEEDED so the popup does not
     * make room for the soft keyboard.
     */
    public PopupWinWidget(Context context, int width, boolean needArrow,
            int itemId) {
        mContext = context;
        mItemLayoutId = itemId;
        View v = LayoutInflater.from(context).inflate(R.layout.popup_win_widget_list_no_arrow_no_padding, null);
        mListView = (ListView) v.findViewById(R.id.list);
        mListView.setAdapter(new PopupListAdapter());
        mListView.setFocusableInTouchMode(true);
        mListView.setFocusable(true);
        mPopupWindow = new PopupWindow(v, width, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow
                .setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(android.R.color.white)));
    }

    /**
     * Same as the previous constructor, but also stores a divider resource id.
     */
    public PopupWinWidget(Context context, int width, boolean needArrow,
            int itemId, int itemDividerId) {
        mContext = context;
        mItemLayoutId = itemId;
        mItemDividerId = itemDividerId;
        View v = LayoutInflater.from(context).inflate(R.layout.popup_win_widget_list_no_arrow_no_padding, null);
        mListView = (ListView) v.findViewById(R.id.list);
        mListView.setAdapter(new PopupListAdapter());
        mListView.setFocusableInTouchMode(true);
        mListView.setFocusable(true);
        mPopupWindow = new PopupWindow(v, width, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow
                .setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(android.R.color.white)));
    }

    /**
     * When needDivider is true, the list gets a gray divider 2 px high. Otherwise the list keeps
     * the divider from its layout.
     */
    public PopupWinWidget(Context context, int width, boolean needArrow,
            int itemId, boolean needDivider) {
        mContext = context;
        mItemLayoutId = itemId;
        View v = LayoutInflater.from(context).inflate(R.layout.popup_win_widget_list_no_arrow_no_padding, null);
        mListView = (ListView) v.findViewById(R.id.list);
        if (needDivider) {
            mListView.setDivider(new ColorDrawable(context.getResources().getColor(R.color.light_gray_363b3f)));
            mListView.setDividerHeight(2);
        }
        mListView.setAdapter(new PopupListAdapter());
        mListView.setFocusableInTouchMode(true);
        mListView.setFocusable(true);
        mPopupWindow = new PopupWindow(v, width, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow
                .setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(android.R.color.white)));
    }

    /**
     * Delegates with the default row layout.
     */
    public PopupWinWidget(Context context, int width) {
        this(context, width, R.layout.popup_win_widget_list_item);
    }

    /**
     * Uses the pop_xoff dimension as the horizontal offset, with no vertical offset.
     */
    public void showAsDropDown(View parent) {
        showAsDropDown(
                parent,
                mContext.getResources().getDimensionPixelSize(
                        R.dimen.pop_xoff), 0);
    }

    /**
     * Focus and outside-touch flags are changed after the window is shown. update() then applies
     * them to the window already on screen.
     */
    public void showAsLocation(View parent, int gravity, int offx, int offy) {
        mPopupWindow.showAtLocation(parent, gravity, offx, offy);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.update();
    }

    /**
     * Same flag handling as showAsLocation, anchored below the parent view.
     */
    public void showAsDropDown(View parent, int offx, int offy) {
        mPopupWindow.showAsDropDown(parent, offx, offy);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.update();
    }

    /**
     * Replaces the whole list. The adapter reads this list, so the rows follow it the next time
     * the ListView asks the adapter.
     */
    public void addItems(List<Popup> popupList) {
        mPopupList.clear();
        mPopupList.addAll(popupList);
    }

    /**
     * Appends to the end of the list without clearing it.
     */
    public void addItem(Popup popup) {
        mPopupList.add(popup);
    }

    public void dismiss() {
        mPopupWindow.dismiss();
    }

    public void setOnPopupDismissListener(PopupWindow.OnDismissListener listener) {
        mPopupWindow.setOnDismissListener(listener);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mListView.setOnItemClickListener(listener);
    }

    /**
     * Positions outside the list are ignored. Only the model changes, so the new image appears
     * when that row is next bound.
     */
    public void changeItemImage(int position, int resId) {
        if (position >= 0 && position < mPopupList.size()) {
            mPopupList.get(position).setResId(resId);
        }
    }

    /**
     * Swaps the list for the given view inside a new FrameLayout and centers it horizontally under
     * the anchor.
     */
    public void showUnderView(View view, View content) {
        FrameLayout container = new FrameLayout(view.getContext());
        container.addView(content);
        mPopupWindow.setContentView(container);
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // Measured with no constraints so that its natural width is known before the offset is
        // computed.
        container.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // Half the difference in widths. For an anchor 200 wide and content 120 wide, the offset
        // is 100 - 60 = 40, which centers the content. Content wider than the anchor gives a
        // negative offset.
        int xoffset = view.getWidth() / 2 - container.getMeasuredWidth() / 2;
        showAsDropDown(view, xoffset, 0);
    }

    /**
     * Replaces the white background set by the constructor.
     */
    public void setBackground(int resId) {
        mPopupWindow.setBackgroundDrawable(mContext.getResources().getDrawable(resId));
    }

    public PopupWindow getmPopupWindow() {
        return mPopupWindow;
    }

    /**
     * Binds Popup items to three row types, with a ViewHolder cached in each row's tag.
     */
    class PopupListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mPopupList.size();
        }

        @Override
        public Object getItem(int position) {
            return mPopupList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so item-click listeners should use the position, not the id.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The three branches below must match getViewTypeCount. Recycled rows are only passed
            // back for the same type, so the cast from getTag always finds a holder built for that
            // layout.
            int viewType = getItemViewType(position);
            if (viewType == 1) {
                ViewHolder holder;
                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = LayoutInflater.from(mContext)
                            .inflate(mItemLayoutId, null);
                    holder.mImgView = (ImageView) convertView
                            .findViewById(R.id.popup_img);
                    holder.mTextView = (TextView) convertView
                            .findViewById(R.id.popup_txt);
                    holder.mBackground = convertView
                            .findViewById(R.id.popup_backgound);

                    convertView.setTag(holder);
                } else {

                    holder = (ViewHolder) convertView.getTag();
                }

                Popup popup = mPopupList.get(position);
                // Both branches set the visibility, so a recycled row never keeps the previous
                // item's hidden image.
                if (popup.isHideImg()) {
                    holder.mImgView.setVisibility(View.GONE);
                } else {
                    holder.mImgView.setVisibility(View.VISIBLE);
                    holder.mImgView.setImageResource(popup.getResId());
                }

                if (popup.isHighLight()) {
                    // A highlighted item disables the background view. The else branch re-enables
                    // it, so a recycled row never carries over the previous state.
                    holder.mBackground.setEnabled(false);
                } else {
                    holder.mBackground.setEnabled(true);
                }

                holder.mTextView.setText(popup.getText());
            } else if (viewType == 0) {
                // Type 0 uses the fixed gps row layout and has no background view.
                ViewHolder holder;
                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = LayoutInflater
                            .from(mContext)
                            .inflate(R.layout.popup_win_widget_list_gps_item,
                                    null);
                    holder.mImgView = (ImageView) convertView
                            .findViewById(R.id.popup_img);
                    holder.mTextView = (TextView) convertView
                            .findViewById(R.id.popup_txt);

                    convertView.setTag(holder);
                } else {

                    holder = (ViewHolder) convertView.getTag();
                }

                Popup popup = mPopupList.get(position);
                if (popup.isHideImg()) {
                    holder.mImgView.setVisibility(View.GONE);
                } else {
                    holder.mImgView.setVisibility(View.VISIBLE);
                    holder.mImgView.setImageResource(popup.getResId());
                }

                holder.mTextView.setText(popup.getText());
            } else if (viewType == 2) {
                // Type 2 is a title row with a fixed layout.
                ViewHolder holder;
                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = LayoutInflater
                            .from(mContext)
                            .inflate(
                                    R.layout.popup_win_widget_list_noclick_title_item,
                                    null);
                    holder.mImgView = (ImageView) convertView
                            .findViewById(R.id.popup_img);
                    holder.mTextView = (TextView) convertView
                            .findViewById(R.id.popup_txt);
                    // Style 2 is Typeface.ITALIC, so title text is drawn in italic monospace.
                    holder.mTextView.setTypeface(Typeface.MONOSPACE, 2);
                    convertView.setTag(holder);
                } else {

                    holder = (ViewHolder) convertView.getTag();
                }

                Popup popup = mPopupList.get(position);
                if (popup.isHideImg()) {
                    holder.mImgView.setVisibility(View.GONE);
                } else {
                    holder.mImgView.setVisibility(View.VISIBLE);
                    holder.mImgView.setImageResource(popup.getResId());
                }
                holder.mTextView.setText(popup.getText());

            }

            return convertView;
        }

        @Override
        public int getItemViewType(int position) {
            // An id of -2 wins first, then a sequence of 2, and anything else is type 1. For
            // example, id -2 with sequence 2 gives type 2, and id 5 with sequence 2 gives type 0.
            return mPopupList.get(position).getId() == -2 ? 2 : mPopupList
                    .get(position).getSequence() == 2 ? 0 : 1;
        }

        @Override
        public int getViewTypeCount() {
            // Must cover the type values 0 to 2 returned above.
            return 3;
        }

        class ViewHolder {
            public ImageView mImgView;
            public TextView mTextView;
            public View mDivider;
            public View mBackground;
        }
    }


}
