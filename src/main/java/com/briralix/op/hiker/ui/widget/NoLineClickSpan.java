package com.briralix.op.hiker.ui.widget;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * Clickable span drawn without the link underline and colour: the text keeps the colour the
 * TextView or a ForegroundColorSpan gives it. A tap goes to the listener. The TextView needs a
 * LinkMovementMethod for taps to arrive.
 */
public class NoLineClickSpan extends ClickableSpan {

    private final View.OnClickListener mListener;

    public NoLineClickSpan(View.OnClickListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View widget) {
        if (mListener != null) {
            mListener.onClick(widget);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setUnderlineText(false);
    }
}
