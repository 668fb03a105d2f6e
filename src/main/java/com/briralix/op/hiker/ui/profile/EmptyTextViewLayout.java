/*
 * Empty-state view for lists and grids: a parent-filling RelativeLayout holding one horizontally
 * centered TextView, whose text and top icon are set by callers. Boolean flags decide what a tap
 * on the text does. If shouldShowAddTravelog is set, it opens CreateTravelogActivity; separately,
 * the first set flag among activity, travel log and trail brings DashboardActivity forward with a
 * matching type extra. onLayout moves the text so it sits at the vertical middle of the screen
 * rather than of the layout.
 */
package com.briralix.op.hiker.ui.profile;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Spanned;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.briralix.op.hiker.R;
import com.briralix.op.hiker.ui.DashboardActivity;
import com.briralix.op.hiker.ui.travelog.CreateTravelogActivity;

public class EmptyTextViewLayout extends RelativeLayout {

    private TextView emptyTextView;
    /**
     * The tab flags are independent, but the click handler checks activity first, then travel log,
     * then trail, and only the first true one takes effect.
     */
    private boolean shouldShowTraveLogFragment;
    private boolean shouldShowTrailFragment;
    private boolean shouldShowAddTravelog;
    private boolean shouldShowActivityFragment;
    private Context mContext;

    public boolean isShouldShowActivityFragment() {
        return shouldShowActivityFragment;
    }

    public void setShouldShowActivityFragment(boolean shouldShowActivityFragment) {
        this.shouldShowActivityFragment = shouldShowActivityFragment;
    }

    // Constructor
    public EmptyTextViewLayout(Context context) {
        this(context, null);
    }

    public EmptyTextViewLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmptyTextViewLayout(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        emptyTextView = new TextView(context);
        RelativeLayout.LayoutParams lp = new LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        emptyTextView.setLayoutParams(lp);
        // getDimensionPixelSize yields pixels and the unit is COMPLEX_UNIT_PX, so the size is
        // applied as-is with no sp scaling.
        emptyTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(
                R.dimen.size_30px));
        emptyTextView.setTextColor(context.getResources().getColor(R.color.common_gray));
        emptyTextView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opening the travelog screen does not stop the handler, so a set tab flag still
                // launches the dashboard as well.
                if (shouldShowAddTravelog) {
                    Intent addTravelog = new Intent(context, CreateTravelogActivity.class);
                    addTravelog.putExtra("com.briralix.op.hiker.create.log.show.log", true);
                    context.startActivity(addTravelog);
                }
                Intent intent = new Intent(context, DashboardActivity.class);
                // If DashboardActivity is already in the task, CLEAR_TOP finishes the activities
                // above it instead of stacking a new one.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The type extra is 1 for activity, 3 for travel log and 2 for trail; with no tab
                // flag set, no dashboard is started.
                if (shouldShowActivityFragment) {
                    intent.putExtra("com.briralix.op.hiker.should.show.type", 1);
                    context.startActivity(intent);
                } else if (shouldShowTraveLogFragment) {
                    intent.putExtra("com.briralix.op.hiker.should.show.type", 3);
                    context.startActivity(intent);
                } else if (shouldShowTrailFragment) {
                    intent.putExtra("com.briralix.op.hiker.should.show.type", 2);
                    context.startActivity(intent);
                }
            }
        });
        addView(emptyTextView);
        setLayoutParams(new LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
    }

    public void setText(int resid) {
        emptyTextView.setText(resid);
    }

    public void setText(Spanned span) {
        emptyTextView.setText(span);
    }

    public void setText(String string) {
        emptyTextView.setText(string);
    }

    public void setDrawable(int drawable) {
        Drawable d = getResources().getDrawable(drawable);
        // setCompoundDrawables draws only within the drawable's own bounds, so they must be set
        // here, using its minimum width and height.
        d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
        emptyTextView.setCompoundDrawables(null, d, null, null);
        emptyTextView.setCompoundDrawablePadding((int) (getResources().getDimension(R.dimen.margin_30px)));
    }

    public boolean isShouldShowTraveLogFragment() {
        return shouldShowTraveLogFragment;
    }

    public void setShouldShowTraveLogFragment(boolean showTrailFragment) {
        shouldShowTraveLogFragment = showTrailFragment;
    }

    public boolean isShouldShowTrailFragment() {
        return shouldShowTrailFragment;
    }

    public void setShouldShowTrailFragment(boolean shouldShowTrailFragment) {
        this.shouldShowTrailFragment = shouldShowTrailFragment;
    }

    public boolean isShouldShowAddTravelog() {
        return shouldShowAddTravelog;
    }

    public void setShouldShowAddTravelog(boolean shouldShowAddTravelog) {
        this.shouldShowAddTravelog = shouldShowAddTravelog;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Centers the text on the screen. For example, a 1920 px display and a 40 px text give y =
        // 940; if this layout's top is at 300 px on screen, the text is placed at 640 within it.
        int textViewHeigh = emptyTextView.getHeight();
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        float y = display.getHeight();
        y = (y - textViewHeigh) / 2.0f;

        int[] topPosition = new int[2];
        getLocationOnScreen(topPosition);
        emptyTextView.setY(y - topPosition[1]);
    }

}
