/*
 * Date-and-time picker dialog built on a HoloEverywhere AlertDialog. The constructor inflates one
 * view holding both pickers, two title tabs and a finish footer, optionally loads a starting time,
 * and wires listeners: the tabs swap which picker is visible, every picker change re-checks
 * whether the chosen moment lies in the future, and the finish footer reports the picked values to
 * an OnTimeSetListener. show creates the AlertDialog on demand, and the listener's return value
 * decides whether the dialog closes.
 */
package com.briralix.op.hiker.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.briralix.op.hiker.R;

import java.util.Calendar;

import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.widget.DatePicker;
import org.holoeverywhere.widget.TimePicker;

public class TimePickDialog implements View.OnClickListener {
    public static final int STATUS_CHOOSE_DATA = 0;
    public static final int STATUS_CHOOSE_TIME = 1;

    private AlertDialog.Builder builder;
    /**
     * Created only by show, so it is null until show has been called; the finish handler dismisses
     * through it.
     */
    private AlertDialog mDialog;

    private TextView mTextViewTitleLeft;
    private TextView mTextViewTitleRight;

    private View mBottomLeft;
    private View mBottomRight;

    private TimePicker mTimePicker;
    private DatePicker mDatePicker;

    private RelativeLayout mLayoutFinish;
    private TextView mTextViewFinish;

    private Context mContext;

    private OnTimeSetListener mOnTimeSetListener;

    private int status = STATUS_CHOOSE_DATA;

    /**
     * time is in epoch milliseconds; 0 leaves both pickers at the values they start with.
     */
    public TimePickDialog(Context context, long time) {
        builder = new AlertDialog.Builder(context);
        mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_time_picker, null);
        mTextViewTitleLeft = (TextView) view.findViewById(R.id.dialog_time_picker_title_left);
        mTextViewTitleRight = (TextView) view.findViewById(R.id.dialog_time_picker_title_right);

        mBottomLeft = view.findViewById(R.id.dialog_time_picker_title_bottom_left);
        mBottomRight = view.findViewById(R.id.dialog_time_picker_title_bottom_right);

        mTimePicker = (TimePicker) view.findViewById(R.id.dialog_time_picker_time);
        mDatePicker = (DatePicker) view.findViewById(R.id.dialog_time_picker_data);

        mTextViewFinish = (TextView) view.findViewById(R.id.dialog_time_picker_footer_textview);
        mLayoutFinish = (RelativeLayout) view.findViewById(R.id.dialog_time_picker_footer);

        builder.setView(view);

        mLayoutFinish.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // With a listener, the dialog closes only when it returns true, so a listener can
                // keep it open to reject a value; without one, finish just closes.
                if (mOnTimeSetListener != null) {
                    if (mOnTimeSetListener.onTimeSetListener(mDatePicker.getYear(),
                            mDatePicker.getMonth(), mDatePicker.getDayOfMonth(),
                            mTimePicker.getCurrentHour(), mTimePicker.getCurrentMinute())) {

                        mDialog.dismiss();
                    }
                } else {
                    mDialog.dismiss();
                }
            }
        });

        mTextViewTitleLeft.setOnClickListener(this);
        mTextViewTitleRight.setOnClickListener(this);

        // Starts with the date tab highlighted; which picker shows first is left to the layout.
        initTitle(true);

        if (0 != time) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(time);
            // Calendar.MONTH is zero-based, like DatePicker's month, so January is 0 in both and
            // no adjustment is needed. No change listener is passed here, and the listeners below
            // are attached afterwards, so loading the start time does not run the future check.
            mDatePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH), null);
            mTimePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
            mTimePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
        }

        mDatePicker.setOnDateChangedListener(new DatePicker.OnDateChangedListener() {

            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                // The listener's own arguments are ignored and both pickers are read in full,
                // since the check needs date and time together.
                onTimeChange(mDatePicker.getYear(), mDatePicker.getMonth(),
                        mDatePicker.getDayOfMonth(), mTimePicker.getCurrentHour(),
                        mTimePicker.getCurrentMinute());

            }
        });

        mTimePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {

            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                onTimeChange(mDatePicker.getYear(), mDatePicker.getMonth(),
                        mDatePicker.getDayOfMonth(), mTimePicker.getCurrentHour(),
                        mTimePicker.getCurrentMinute());
            }
        });
    }

    /**
     * Compares the picked minute with now; a future moment shows the out-of-time text on red and
     * disables finish, anything else restores the normal finish state. set keeps the current
     * seconds and milliseconds, so picking the present hour and minute gives exactly the current
     * time, which is not greater and stays allowed; one minute later is disabled.
     */
    private void onTimeChange(int year, int month, int dayOfMonth, int hour, int minute) {

        Calendar time = Calendar.getInstance();
        long currentTime = time.getTimeInMillis();
        time.set(year, month, dayOfMonth, hour, minute);
        long inputTime = time.getTimeInMillis();

        if (inputTime > currentTime) {
            mTextViewFinish.setText(mContext.getString(R.string.post_edit_out_of_time));
            mTextViewFinish.setTextColor(mContext.getResources().getColor(R.color.white));
            mLayoutFinish.setBackgroundResource(R.color.red);
            mLayoutFinish.setEnabled(false);
        } else {
            mTextViewFinish.setText(mContext.getString(R.string.common_finish));
            mTextViewFinish.setTextColor(mContext.getResources().getColor(R.color.black));
            mLayoutFinish.setBackgroundResource(R.drawable.bg_dialog_selector);
            mLayoutFinish.setEnabled(true);
        }
    }

    /**
     * Hides both tab underlines, then shows the chosen one and gives that tab the selected color
     * and the other the common black color.
     */
    private void initTitle(boolean isLeft) {

        mBottomLeft.setVisibility(View.GONE);
        mBottomRight.setVisibility(View.GONE);
        if (isLeft) {
            mTextViewTitleLeft.setTextColor(mContext.getResources().getColor(
                    R.color.tab_title_selected));
            mTextViewTitleRight.setTextColor(mContext.getResources()
                    .getColor(R.color.common_black));
            mBottomLeft.setVisibility(View.VISIBLE);
        } else {
            mTextViewTitleRight.setTextColor(mContext.getResources().getColor(
                    R.color.tab_title_selected));
            mTextViewTitleLeft.setTextColor(mContext.getResources()
                    .getColor(R.color.common_black));
            mBottomRight.setVisibility(View.VISIBLE);
        }
    }

    public void setOnTimeSetListener(OnTimeSetListener onTimeSetListener) {
        mOnTimeSetListener = onTimeSetListener;
    }

    /**
     * The AlertDialog is created on the first call, and later calls show that same mDialog again.
     */
    public void show() {
        if (builder != null) {
            if (mDialog == null) {
                mDialog = builder.create();
            }
            mDialog.show();
        }
    }

    /**
     * Month arrives zero-based as read from DatePicker; return true to let the dialog close, false
     * to keep it open.
     */
    public interface OnTimeSetListener {
        public boolean onTimeSetListener(int year, int month, int dayOfMonth, int hourOfDay,
                int minute);
    }

    /**
     * The left tab shows the date picker and the right tab the time picker; switching does not
     * reset either picker's values.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_time_picker_title_left:

                mDatePicker.setVisibility(View.VISIBLE);
                mTimePicker.setVisibility(View.GONE);

                initTitle(true);

                break;
            case R.id.dialog_time_picker_title_right:

                mDatePicker.setVisibility(View.GONE);
                mTimePicker.setVisibility(View.VISIBLE);

                initTitle(false);

                break;
            default:
                break;
        }

    }

}
