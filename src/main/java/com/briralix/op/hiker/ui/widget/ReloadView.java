/*
 * Full-size overlay that inflates a reload layout, lifts its content by the action bar height, and
 * turns a tap on the reload text into a call to the registered OnReloadListener. The text takes a
 * pressed color while touched, and the overlay swallows taps so they do not reach views beneath
 * it.
 */
package com.briralix.op.hiker.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.briralix.op.hiker.R;
import com.briralix.op.hiker.util.ViewUtil;
import com.nineoldandroids.view.ViewHelper;

public class ReloadView extends RelativeLayout {

    private TextView reloadTextView;
    private OnReloadListener onReloadListener;

    private RelativeLayout mReloadContent;

    public ReloadView(Context context) {
        this(context, null);
    }

    public ReloadView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Inflates reload_layout with this view as parent, so its views become children here and
        // the findViewById calls below can find them.
        View.inflate(context, R.layout.reload_layout, this);

        mReloadContent = (RelativeLayout) findViewById(R.id.reload_layout_content);
        // the mReloadContent need to be displayed at the center of the body view not full screen
        int actionBarHeight = ViewUtil.getActionBarHeight(context);
        ViewHelper.setY(mReloadContent, ViewHelper.getY(mReloadContent) - actionBarHeight);

        reloadTextView = (TextView) findViewById(R.id.reload_textview);
        // A tap with no listener set does nothing, not even the color change. Clicks fire after
        // the touch listener's ACTION_UP reset, so after a handled tap the text stays in the
        // pressed color.
        reloadTextView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                if (onReloadListener != null) {
                    reloadTextView.setTextColor(getResources().getColor(R.color.reload_pressed));
                    onReloadListener.onReload(ReloadView.this, view);
                }
            }
        });

        reloadTextView.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                reloadTextView.setTextColor(getResources().getColor(R.color.reload_pressed));
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    reloadTextView.setTextColor(getResources().getColor(R.color.tab_title_selected));
                }

                // Returns false so the view's own touch handling still runs and the click listener
                // still fires.
                return false;
            }
        });

        // use an empty listener as a bottom barrier
        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
            }
        });
    }

    public void setOnReloadListener(OnReloadListener onReloadListener) {
        this.onReloadListener = onReloadListener;
    }

    public interface OnReloadListener {

        public void onReload(ReloadView reloadView, View view);
    }
}
