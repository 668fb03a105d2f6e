package com.briralix.op.hiker.ui.widget.wheel;

/**
 * Wheel changed listener interface. The
 * {@link OnWheelChangedListener#onChanged(WheelView, int, int)} method is
 * called whenever current wheel positions is changed:
 * <li> New Wheel position is set
 * <li> Wheel view is scrolled
 */
public interface OnWheelChangedListener {
    /**
     * Callback method to be invoked when current item changed
     * 
     * @param wheel the wheel view whose state has changed
     * @param newValue the new value of item
     * @param oldValue the old value of item
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
