/*
 * Rows are built in code instead of inflated from a layout. createRow runs once per new row and
 * keeps its three text views in a ViewHolder stored as the row's tag. getView then rebinds text,
 * colour and visibility every time, so a recycled row never keeps the state of the period it
 * showed before. A null list gives a count of 0 and no rows.
 */
package com.briralix.op.hiker.ui.activity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briralix.op.hiker.model.vo.ActivityPeriodVo;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * Departure periods of an activity, one row each: the dates on the left, the cost on the right,
 * and below them, for a period that cannot be registered for, the reason. Such rows are greyed.
 */
public class ActivityRegisterChooseAdapter extends BaseAdapter {

    private static final int COLOR_TEXT = Color.rgb(0x33, 0x33, 0x33);
    private static final int COLOR_COST = Color.rgb(0xFF, 0x66, 0x00);
    private static final int COLOR_DISABLED = Color.rgb(0xAA, 0xAA, 0xAA);

    private List<ActivityPeriodVo> mList;
    private Context mContext;
    /**
     * Shared by all rows and used only from getView; it formats in the device's default locale as
     * year-month-day.
     */
    private SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    public ActivityRegisterChooseAdapter(List<ActivityPeriodVo> list, Context context) {
        mList = list;
        mContext = context;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is built and tagged with its holder; a recycled row already carries one, so
        // the view lookups are skipped.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = createRow(holder);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ActivityPeriodVo period = mList.get(position);
        boolean canReg = period.isCanReg();
        holder.mTextViewDate.setText(mDateFormat.format(period.getStartTimeDate()) + " ~ "
                + mDateFormat.format(period.getEndTimeDate()));
        // Colours are set in both cases because a recycled row may still be greyed from a period
        // that could not be registered for.
        holder.mTextViewDate.setTextColor(canReg ? COLOR_TEXT : COLOR_DISABLED);
        holder.mTextViewCost.setText("\u00a5" + period.getCost());
        holder.mTextViewCost.setTextColor(canReg ? COLOR_COST : COLOR_DISABLED);
        // The reason line appears only when the period cannot be registered for and a non-empty
        // reason exists; GONE rather than INVISIBLE, so the row shrinks to one line otherwise.
        if (canReg || period.getCanRegReason() == null || period.getCanRegReason().length() == 0) {
            holder.mTextViewReason.setVisibility(View.GONE);
        } else {
            holder.mTextViewReason.setVisibility(View.VISIBLE);
            holder.mTextViewReason.setText(period.getCanRegReason());
        }
        return convertView;
    }

    private View createRow(ViewHolder holder) {
        // 15 density-independent pixels are turned into pixels, e.g. 30 px on a screen with
        // density 2.0.
        int padding = (int) (15 * mContext.getResources().getDisplayMetrics().density);
        LinearLayout row = new LinearLayout(mContext);
        row.setOrientation(LinearLayout.VERTICAL);
        row.setPadding(padding, padding, padding, padding);

        LinearLayout line = new LinearLayout(mContext);
        line.setOrientation(LinearLayout.HORIZONTAL);
        holder.mTextViewDate = new TextView(mContext);
        holder.mTextViewDate.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // Width 0 with weight 1 gives the date all the width the cost leaves over, which pushes
        // the cost to the right edge.
        line.addView(holder.mTextViewDate, new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        holder.mTextViewCost = new TextView(mContext);
        holder.mTextViewCost.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        line.addView(holder.mTextViewCost);
        row.addView(line);

        holder.mTextViewReason = new TextView(mContext);
        holder.mTextViewReason.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        holder.mTextViewReason.setTextColor(COLOR_DISABLED);
        row.addView(holder.mTextViewReason);
        return row;
    }

    private static class ViewHolder {
        TextView mTextViewDate;
        TextView mTextViewCost;
        TextView mTextViewReason;
    }
}
