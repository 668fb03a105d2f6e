/*
 * Loading indicator that inflates a layout with one image and starts or stops the frame animation
 * held as that image's background.
 */
package com.briralix.op.hiker.ui.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.briralix.op.hiker.R;

public class CommonProcessBar extends RelativeLayout {

	private ImageView mWaitIconImg;
	private AnimationDrawable mWaitAnim;

	public CommonProcessBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupView(context);
	}

	public CommonProcessBar(Context context) {
		super(context);
		setupView(context);
	}

	private void setupView(Context context) {
		LayoutInflater.from(context)
		        .inflate(R.layout.layout_common_process_bar, this);
		mWaitIconImg = (ImageView) this.findViewById(R.id.commmon_process_bar);
		// The cast requires an AnimationDrawable background; with no background, mWaitAnim is
		// null, and both methods check for that.
		mWaitAnim = (AnimationDrawable) mWaitIconImg.getBackground();
	}

	public void stopView() {
		if (mWaitAnim != null && mWaitAnim.isRunning()) {
			mWaitAnim.stop();
		}
	}

	/**
	 * Stopping first makes a running animation restart from its first frame, because start() alone
	 * does nothing while it runs.
	 */
	public void startView() {
		if (mWaitAnim != null) {
			if (mWaitAnim.isRunning()) {
				mWaitAnim.stop();
			}
			mWaitAnim.start();
		}
	}
}
