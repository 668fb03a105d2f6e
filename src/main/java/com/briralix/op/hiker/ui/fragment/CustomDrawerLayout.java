/*
 * DrawerLayout that, while the drawer given to setDrawer is open, records where each gesture
 * starts. On the first move away from that point it classifies the gesture as vertical or
 * horizontal. Otherwise it defers to DrawerLayout. setDrawer needs to be called before touches
 * arrive, because isDrawerOpen receives mDrawer.
 */
package com.briralix.op.hiker.ui.fragment;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class CustomDrawerLayout extends DrawerLayout {

    private float mInitialMotionX;  
    private float mInitialMotionY;
    private boolean isScrollY;
    private boolean isDectedScroll;
    private RelativeLayout mDrawer;
    
    @SuppressWarnings("deprecation")
    public CustomDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public void setDrawer(RelativeLayout mDrawer){
        this.mDrawer = mDrawer;
    }
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // super runs first so DrawerLayout's drag tracking sees every event even when this method
        // returns true.
        boolean result=super.onInterceptTouchEvent(ev);
        if (isDrawerOpen(mDrawer)) {
            switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                final float x = ev.getX();
                final float y = ev.getY();
                
                mInitialMotionX=x;
                mInitialMotionY=y;
                isDectedScroll=false;
                
            }
                break;
            case MotionEvent.ACTION_MOVE: {
                // While the drawer is open, every move event is intercepted
                if (!isDectedScroll&&(ev.getY()!=mInitialMotionY||ev.getX()!=mInitialMotionX)) {
                    // Decided once per gesture and reset on up or cancel; for example dx 5, dy 20
                    // gives vertical.
                    isScrollY=Math.abs(ev.getY()-mInitialMotionY)>Math.abs(ev.getX()-mInitialMotionX);
                    isDectedScroll=true;
                }
                return true;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                isDectedScroll=false;
                isScrollY=false;
            }

                break;
            }
            if (isDectedScroll&&isScrollY) {
            }

        }
        return result;
    }
}
