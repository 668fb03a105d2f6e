// Stand-in for HoloEverywhere's DatePicker (org.holoeverywhere.widget.DatePicker): Android's
// DatePicker, whose change listener is handed this picker.
package org.holoeverywhere.widget;

import android.content.Context;
import android.util.AttributeSet;

public class DatePicker extends android.widget.DatePicker {

    public interface OnDateChangedListener {
        void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth);
    }

    public DatePicker(Context context) {
        super(context);
    }

    public DatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DatePicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnDateChangedListener(final OnDateChangedListener listener) {
        super.setOnDateChangedListener(listener == null ? null : new android.widget.DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(android.widget.DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                listener.onDateChanged(DatePicker.this, year, monthOfYear, dayOfMonth);
            }
        });
    }
}
