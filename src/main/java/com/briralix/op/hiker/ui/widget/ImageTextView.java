/*
 * Shows text with one inline image drawn through an ImageSpan, placed either over the last
 * character or before the text. Every variant remembers the plain text in mText, and getText
 * returns that rather than the displayed spanned text.
 */
package com.briralix.op.hiker.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.briralix.op.hiker.util.StrUtils;

public class ImageTextView extends TextView {

    private String mText;

    public ImageTextView(Context context) {
        super(context);
    }

    public ImageTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ImageTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setText(String text, int imageId) {
        Drawable d = getResources().getDrawable(imageId);
        // ImageSpan draws and sizes itself from the drawable's bounds, so they are set to the
        // image's own size here.
        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        setText(text, d);
        mText = text;
    }

    public void setText(int imageId, String text) {
        Drawable d = getResources().getDrawable(imageId);
        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        // Places the image before the text.
        setText(d, text);
        mText = text;
    }

    public void setText(String text, Drawable d) {
        SpannableString spannedString = new SpannableString(text);
        // Aligned to the bottom of the line, unlike the baseline alignment used for the leading
        // image.
        ImageSpan span = new ImageSpan(d, DynamicDrawableSpan.ALIGN_BOTTOM);
        // The image covers the last character of text, which is therefore hidden. An empty text
        // has no character to cover and is shown without the image.
        if (text.length() > 0) {
            spannedString.setSpan(span, text.length() - 1, text.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        setText(spannedString);
        // Adds 8 px of extra spacing between lines, with a multiplier of 1.
        setLineSpacing(8, 1);
        mText = text;
    }

    public void setText(Drawable d, String text) {
        // The leading "a" is replaced by the image, followed by spaces
        SpannableString spannedString = new SpannableString("a  " + text);
        ImageSpan span = new ImageSpan(d, DynamicDrawableSpan.ALIGN_BASELINE);
        // The span covers index 0 only, so the two spaces remain as a gap between the image and
        // the text.
        spannedString.setSpan(span, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        setText(spannedString);
        setLineSpacing(8, 1);
        mText = text;
    }

    @Override
    public String getText() {
        // Returns the last plain text with each three-space run removed, so "A   B" gives "AB";
        // text that StrUtils.isEmpty reports as empty gives "".
        return StrUtils.isEmpty(mText) ? "" : mText.replace("   ", "");
    }
}
