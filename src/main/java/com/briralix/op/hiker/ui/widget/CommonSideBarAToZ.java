/*
 * Draws the 27 index entries in equal-height cells and maps a touch's vertical position to one of
 * them. mChoose is the state shared by drawing and touch handling: the touch code sets it to the
 * entry under the finger, or to -1 when the finger lifts or the gesture is cancelled, and
 * invalidates so onDraw highlights it. Both listeners are registered together through one setter,
 * and either may be null.
 */
package com.briralix.op.hiker.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Vertical index bar of "#" and the letters A to Z. While a finger slides along it, each letter
 * reached is reported once to the OnTouchingLetterChangedListener (to jump a list there); when the
 * finger lifts, the OnTouchingEndListener is told.
 */
public class CommonSideBarAToZ extends View {

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    public interface OnTouchingEndListener {
        void onTouchingEndListener();
    }

    private static final String[] LETTERS = {
            "#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P",
            "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"
    };

    private static final int COLOR_TEXT = Color.rgb(0x66, 0x66, 0x66);
    private static final int COLOR_TEXT_SELECTED = Color.rgb(0x21, 0x96, 0xF3);
    private static final int COLOR_PRESSED_BG = Color.argb(0x40, 0, 0, 0);

    private OnTouchingLetterChangedListener mLetterChangedListener;
    private OnTouchingEndListener mTouchingEndListener;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Index into LETTERS of the entry under the finger, or -1 when nothing is touched.
     */
    private int mChoose = -1;

    public CommonSideBarAToZ(Context context) {
        this(context, null);
    }

    public CommonSideBarAToZ(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener changedListener,
            OnTouchingEndListener endListener) {
        mLetterChangedListener = changedListener;
        mTouchingEndListener = endListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The dim background shows only during a touch.
        if (mChoose >= 0) {
            canvas.drawColor(COLOR_PRESSED_BG);
        }
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        float cellHeight = (float) height / LETTERS.length;
        // Text is 80% of the cell height but never above 14sp; with 540 px for 27 cells, cells are
        // 20 px, so text is 16 px unless 14sp is smaller.
        mPaint.setTextSize(Math.min(cellHeight * 0.8f,
                14 * getResources().getDisplayMetrics().scaledDensity));
        float x = getWidth() / 2f;
        for (int i = 0; i < LETTERS.length; i++) {
            mPaint.setColor(i == mChoose ? COLOR_TEXT_SELECTED : COLOR_TEXT);
            mPaint.setFakeBoldText(i == mChoose);
            // ascent is negative, so this baseline puts the text's middle at the cell's middle.
            float y = getPaddingTop() + cellHeight * i + (cellHeight - mPaint.ascent()
                    - mPaint.descent()) / 2f;
            canvas.drawText(LETTERS[i], x, y, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Example: 540 px of content and a touch 100 px below the top padding give 100 / 540 * 27
        // = 5, the entry "E"; a zero height maps every touch to "#".
        int index = height <= 0 ? 0
                : (int) ((event.getY() - getPaddingTop()) / height * LETTERS.length);
        // Touches above or below the bar clamp to "#" or "Z".
        index = Math.max(0, Math.min(LETTERS.length - 1, index));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Reporting only on a change keeps a slide within one cell from repeating the same
                // letter.
                if (index != mChoose) {
                    mChoose = index;
                    if (mLetterChangedListener != null) {
                        mLetterChangedListener.onTouchingLetterChanged(LETTERS[index]);
                    }
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mChoose = -1;
                invalidate();
                if (mTouchingEndListener != null) {
                    mTouchingEndListener.onTouchingEndListener();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
