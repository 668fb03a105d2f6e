package com.briralix.op.hiker.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * LinearLayout that keeps every touch for itself: its children (an icon and a count, say) never
 * get pressed or clicked, and the whole layout acts as one button.
 */
public class InterceptPressLayout extends LinearLayout {

    public InterceptPressLayout(Context context) {
        super(context);
    }

    public InterceptPressLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }
}
