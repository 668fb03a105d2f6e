/*
 * Action bar widget that inflates its own layout, looks up its child views once in setupView, and
 * then offers setters for images, title text, visibility and click listeners on those stored
 * children. Both constructors run the same setup, so every setter can rely on the child fields
 * being set. The title area starts disabled, and only setTitleListener or
 * setTitleBarBackgroundClicked(true) enable it.
 */
package com.briralix.op.hiker.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.briralix.op.hiker.R;
import com.briralix.op.hiker.util.ViewUtil;

public class CommonActionBar extends RelativeLayout {
	private RelativeLayout mRelativeLayoutBackground;
	private ImageView mImageViewArrow;
	private ImageView mImageViewLogo;
	private ImageView mImageViewRightIcon;
	private TextView mTextViewTitle;
	private TextView mTextViewTip;
	private Context mContext;
	private LinearLayout mLinearLayoutTitlebg;

	public CommonActionBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupView(context);
	}

	public CommonActionBar(Context context) {
		super(context);
		setupView(context);
	}

	/**
	 * Inflating with this as the root attaches the layout's views directly under this bar, which
	 * is why findViewById on this finds them afterwards.
	 */
	private void setupView(Context context) {
		this.mContext = context;
		LayoutInflater.from(context).inflate(R.layout.layout_action_bar, this);

		mRelativeLayoutBackground = (RelativeLayout) findViewById(R.id.common_actionbar_layout_background);

		// The background's height is forced to the value from ViewUtil.getActionBarHeight,
		// replacing whatever height the layout gave it, while its width fills the parent.
		int actionbarHeight = ViewUtil.getActionBarHeight(mContext);
		RelativeLayout.LayoutParams backgroundLp = new RelativeLayout.LayoutParams(
		        android.view.ViewGroup.LayoutParams.MATCH_PARENT,
		        actionbarHeight);
		mRelativeLayoutBackground.setLayoutParams(backgroundLp);

		mImageViewArrow = (ImageView) findViewById(R.id.common_actionbar_imageview_arrow);
		mImageViewLogo = (ImageView) findViewById(R.id.common_actionbar_imageview_logo);
		mImageViewRightIcon = (ImageView) findViewById(R.id.common_actionbar_imageview_right_icon);
		mTextViewTitle = (TextView) findViewById(R.id.common_actionbar_textview_title);
		mTextViewTip = (TextView) findViewById(R.id.common_actionbar_textview_tip);
		mLinearLayoutTitlebg = (LinearLayout) findViewById(R.id.common_actionbar_linearlayout_title_bg);
		mLinearLayoutTitlebg.setEnabled(false);
	}

	public void setActionbarBackground(int resid) {
		mRelativeLayoutBackground.setBackgroundResource(resid);
	}

	public void setTitle(String title) {
		mTextViewTitle.setText(title);
	}

	public void setTitle(int titleResid) {
		mTextViewTitle.setText(titleResid);
	}

	/**
	 * Only switches the title area's enabled state; any click listener already set stays attached.
	 */
	public void setTitleBarBackgroundClicked(boolean isClicked) {
		mLinearLayoutTitlebg.setEnabled(isClicked);
	}

	/**
	 * Enables the title area before attaching the listener; a null listener removes the earlier
	 * one but leaves the area enabled.
	 */
	public void setTitleListener(OnClickListener lisener) {
		mLinearLayoutTitlebg.setEnabled(true);
		mLinearLayoutTitlebg.setOnClickListener(lisener);
	}

	public View getTitleView() {
		return mLinearLayoutTitlebg;
	}

	/**
	 * Sets the image source, whereas setRightIconBackground sets the background; both replace the
	 * listener, and null clears it.
	 */
	public void setRightIcon(int resid, OnClickListener lisener) {
		mImageViewRightIcon.setImageResource(resid);
		mImageViewRightIcon.setOnClickListener(lisener);
	}

	public void setRightIconBackground(int resid, OnClickListener lisener) {
		mImageViewRightIcon.setBackgroundResource(resid);
		mImageViewRightIcon.setOnClickListener(lisener);
	}

	/**
	 * visibility takes a View constant such as View.GONE; a null listener keeps whatever listener
	 * the arrow already had.
	 */
	public void setLeftArrowVisible(int visibility, OnClickListener lisener) {
		mImageViewArrow.setVisibility(visibility);
		if (lisener != null) {
			mImageViewArrow.setOnClickListener(lisener);
		}
	}

	/**
	 * Hidden icons use GONE and give up their space; a non-null listener is attached to both the
	 * logo and the arrow, even if one of them is hidden.
	 */
	public void setLeftIconVisible(boolean isVisibleArrow,
	        boolean isVisibleLogo, OnClickListener lisener) {
		if (isVisibleArrow) {
			mImageViewArrow.setVisibility(View.VISIBLE);
		} else {
			mImageViewArrow.setVisibility(View.GONE);
		}
		if (isVisibleLogo) {
			mImageViewLogo.setVisibility(View.VISIBLE);
		} else {
			mImageViewLogo.setVisibility(View.GONE);
		}
		if (lisener != null) {
			mImageViewLogo.setOnClickListener(lisener);
			mImageViewArrow.setOnClickListener(lisener);
		}
	}

	/**
	 * Uses INVISIBLE rather than GONE, so the hidden icon still keeps its space in the layout.
	 */
	public void setRightIconVisible(boolean isVisible) {
		if (isVisible) {
			mImageViewRightIcon.setVisibility(View.VISIBLE);
		} else {
			mImageViewRightIcon.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Replaces the arrow image itself; unlike setLeftArrowVisible, a null listener here clears the
	 * earlier one.
	 */
	public void setLeftIcon(int resid, OnClickListener lisener) {
		mImageViewArrow.setImageResource(resid);
		mImageViewArrow.setOnClickListener(lisener);
	}

}
