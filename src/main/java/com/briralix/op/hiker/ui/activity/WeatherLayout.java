package com.briralix.op.hiker.ui.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Vertical list of weather rows, one per day, built all at once from a WeatherAdapter (it does
 * not scroll or recycle; the list is a few days long).
 */
public class WeatherLayout extends LinearLayout {

    public interface WeatherAdapter {
        int getCount();

        View getView(int position);
    }

    public WeatherLayout(Context context) {
        this(context, null);
    }

    public WeatherLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * Replaces the rows with the adapter's.
     */
    public void setAdapter(WeatherAdapter adapter) {
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            addView(adapter.getView(i));
        }
    }
}
