/*
 * Draws a row of star images for a score, two score points per star, inside an inner horizontal
 * LinearLayout. The constructor reads the score, the star count, an empty-star flag and three
 * drawables from the ScoreStarLayout attributes by position, then builds the row. setScore
 * rebuilds the row for a new value.
 */
package com.briralix.op.hiker.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.briralix.op.hiker.R;
import com.briralix.op.hiker.util.ViewUtil;

public class ActivityScoreWidget extends LinearLayout {
    private Context mContext;
    private LinearLayout mLinearLayout;
    /**
     * Score in half-star points, 0 to 10 for five stars. A value outside the open range (-1, 11)
     * draws nothing.
     */
    private float score = -1;
    /**
     * Total stars drawn when empty stars are shown. Filled, half and empty stars together fill up
     * to this count.
     */
    private int maxScore = 5;
    private boolean showEmptyScoreImage = false;
    private int scoreDrawable = 0;
    private int halfScoreDrawable = 0;
    private int emptyScoreDrawable = 0;

    public ActivityScoreWidget(Context context) {
        this(context, null);
    }

    public ActivityScoreWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ScoreStarLayout);
        score = ta.getInteger(0, 0);
        mContext = context;
        mLinearLayout = new LinearLayout(mContext);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
        addView(mLinearLayout, layoutParams);

        maxScore = ta.getInt(1, 5);
        showEmptyScoreImage = ta.getBoolean(2, false);

        scoreDrawable = ta.getResourceId(3, 0);
        halfScoreDrawable = ta.getResourceId(4, 0);
        emptyScoreDrawable = ta.getResourceId(5, 0);

        // build the stars only once the drawables and limits are known
        initView();

        ta.recycle();
    }

    public void setScore(float score) {
        this.score = score;
        initView();
    }

    private void initView() {
        // The row is cleared first so repeated setScore calls do not stack stars.
        mLinearLayout.removeAllViews();
        if (11 > score && score > -1) {
            // Example: score 7 gives ceil(7) / 2 = 3.5, so the loop runs for i = 0..3 and adds
            // four stars. Fractions round up first, so 6.3 draws like 7.
            double intScore = Math.ceil(score) / 2;
            for (int i = 0; i < intScore; i++) {
                ImageView image = new ImageView(mContext);
                image.setBackgroundResource(scoreDrawable);
                // Each star except the last one added by this loop gets a right margin of
                // ViewUtil.getPixels(4).
                if (i < intScore - 1) {
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    lp.setMargins(0, 0, ViewUtil.getPixels(4, mContext), 0);
                    image.setLayoutParams(lp);
                }
                mLinearLayout.addView(image);
            }
            if (showEmptyScoreImage) {
                int index = (int) intScore;
                ImageView lastImageView = (ImageView) mLinearLayout.getChildAt(mLinearLayout.getChildCount() - 1);
                // For 3.5, 3.5 * 2 % 2 is 1, so the fourth star becomes a half star and index
                // moves to 4, leaving one empty star when maxScore is 5. For score 0 there is no
                // child, getChildAt returns null, and all maxScore stars are empty.
                if (lastImageView != null && intScore * 2 % 2 != 0) {
                    lastImageView.setBackgroundResource(halfScoreDrawable);
                    index++;
                }
                for (int i = index; i < maxScore; i++) {
                    ImageView image = new ImageView(mContext);
                    image.setBackgroundResource(emptyScoreDrawable);
                    if (i < maxScore - 1) {
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                        lp.setMargins(0, 0, ViewUtil.getPixels(4, mContext), 0);
                        image.setLayoutParams(lp);
                    }
                    mLinearLayout.addView(image);
                }
            } else {
                // Without empty stars, the row ends at the last filled or half star.
                ImageView lastImageView = (ImageView) mLinearLayout.getChildAt(mLinearLayout.getChildCount() - 1);
                if (lastImageView != null && intScore * 2 % 2 != 0) {
                    lastImageView.setBackgroundResource(halfScoreDrawable);
                }
            }
        }
    }
}
