package com.briralix.op.hiker.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.briralix.op.hiker.R;

/**
 * Borderless loading dialog: a spinning image with an optional message below it, drawn from the
 * progress_hud layout. When activityDestroy is set, cancelling the HUD (back key or a touch
 * outside, as allowed) also closes the activity that shows it.
 */
public class ProgressHUD extends Dialog {

    private TextView mMessageView;
    private ImageView mSpinnerView;
    private boolean mIndeterminate;

    public ProgressHUD(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.progress_hud);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mMessageView = (TextView) findViewById(R.id.message);
        mSpinnerView = (ImageView) findViewById(R.id.spinnerImageView);
    }

    /**
     * Builds a HUD with the given message and shows it. An empty message hides the text line.
     */
    public static ProgressHUD show(final Context context, CharSequence message,
            boolean indeterminate, boolean cancelable, boolean canceledOnTouchOutside,
            final boolean activityDestroy, final DialogInterface.OnCancelListener cancelListener) {
        ProgressHUD dialog = new ProgressHUD(context);
        dialog.mIndeterminate = indeterminate;
        dialog.setMessage(message);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface d) {
                if (cancelListener != null) {
                    cancelListener.onCancel(d);
                }
                if (activityDestroy && context instanceof Activity) {
                    ((Activity) context).finish();
                }
            }
        });
        dialog.show();
        return dialog;
    }

    public void setMessage(CharSequence message) {
        if (TextUtils.isEmpty(message)) {
            mMessageView.setVisibility(View.GONE);
        } else {
            mMessageView.setVisibility(View.VISIBLE);
            mMessageView.setText(message);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The spinner turns only while the HUD is in front and the progress is indeterminate.
        if (hasFocus && mIndeterminate && mSpinnerView.getAnimation() == null) {
            RotateAnimation rotate = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            rotate.setDuration(1000L);
            rotate.setRepeatCount(Animation.INFINITE);
            rotate.setInterpolator(new LinearInterpolator());
            mSpinnerView.startAnimation(rotate);
        }
    }
}
