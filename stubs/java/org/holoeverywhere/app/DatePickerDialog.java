// Stand-in for HoloEverywhere's DatePickerDialog (org.holoeverywhere.app.DatePickerDialog): an
// AlertDialog holding a DatePicker; its OK button reports the picked date to the listener.
package org.holoeverywhere.app;

import android.content.Context;
import android.content.DialogInterface;

import org.holoeverywhere.widget.DatePicker;

public class DatePickerDialog extends AlertDialog {

    public interface OnDateSetListener {
        void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth);
    }

    private final DatePicker mDatePicker;

    public DatePickerDialog(Context context, OnDateSetListener callBack, int year, int monthOfYear,
            int dayOfMonth) {
        this(context, 0, callBack, year, monthOfYear, dayOfMonth);
    }

    public DatePickerDialog(Context context, int theme, final OnDateSetListener callBack, int year,
            int monthOfYear, int dayOfMonth) {
        super(context, theme);
        mDatePicker = new DatePicker(context);
        mDatePicker.init(year, monthOfYear, dayOfMonth, null);
        setView(mDatePicker);
        setButton(BUTTON_POSITIVE, context.getText(android.R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (callBack != null) {
                    mDatePicker.clearFocus();
                    callBack.onDateSet(mDatePicker, mDatePicker.getYear(), mDatePicker.getMonth(),
                            mDatePicker.getDayOfMonth());
                }
            }
        });
        setButton(BUTTON_NEGATIVE, context.getText(android.R.string.cancel), null);
    }
}
