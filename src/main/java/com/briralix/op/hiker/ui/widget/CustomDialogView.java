/*
 * Progress view that inflates a spinner image and a message and starts a fade-in with endless
 * rotation on the spinner as soon as it is built. The message and its background box are shown
 * only when a tip string is set.
 */
package com.briralix.op.hiker.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briralix.op.hiker.R;
import com.briralix.op.hiker.util.StrUtils;

public class CustomDialogView extends LinearLayout {
	private TextView mTextViewMessage;
	private ImageView mImageViewAnim;
	private String mTip;

	public CustomDialogView(Context context) {
		this(context, (AttributeSet) null);
	}

	/**
	 * The delegated constructor already ran updateTip with no tip, so it runs again once mTip is
	 * set.
	 */
	public CustomDialogView(Context context, String tip) {
		this(context, (AttributeSet) null);
		this.mTip = tip;
		updateTip();
	}

	public CustomDialogView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		View.inflate(context, R.layout.progress_hud, this);
		mTextViewMessage = (TextView) findViewById(R.id.message);
		mImageViewAnim = (ImageView) findViewById(R.id.spinnerImageView);

		AlphaAnimation alphaAnimation = new AlphaAnimation(0.0F, 1.0F);
		alphaAnimation.setDuration(1500L);
		alphaAnimation.setStartOffset(0L);

		// Pivot type 1 measures the pivot relative to the image itself, so 0.5 turns it around its
		// centre; a repeat count of -1 repeats forever, one turn every 3000 ms.
		RotateAnimation ra = new RotateAnimation(0.0F, 360.0F, 1, 0.5F, 1,
		        0.5F);
		ra.setDuration(3000L);
		ra.setStartOffset(0L);
		ra.setRepeatCount(-1);

		// Passing true makes both animations share the set's interpolator; the fade ends after
		// 1500 ms while the rotation keeps going.
		AnimationSet set = new AnimationSet(true);
		set.addAnimation(alphaAnimation);
		set.addAnimation(ra);

		mImageViewAnim.startAnimation(set);

		updateTip();

		this.setGravity(Gravity.CENTER);
	}

	// Shows the message box only when a tip is set
	private void updateTip() {
		LinearLayout mLayoutBackground = (LinearLayout) findViewById(R.id.progress_hud_background);

		if (StrUtils.isEmpty(mTip)) {
			mTextViewMessage.setVisibility(View.GONE);
			mLayoutBackground
			        .setBackgroundResource(R.drawable.transparent);
		} else {
			mTextViewMessage.setVisibility(View.VISIBLE);
			mTextViewMessage.setText(mTip);
			mLayoutBackground
			        .setBackgroundResource(R.drawable.progress_hud_bg);
		}
	}
}
