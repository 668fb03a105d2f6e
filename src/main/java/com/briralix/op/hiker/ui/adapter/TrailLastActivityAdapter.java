/*
 * Binds BaseActivity entries to trailactivity_item rows that show the start month, the start day
 * with a departure or meeting place, and the club title. Multi-period activities also get a tag
 * image at the right of the date line. genMultiPeriodImage draws that tag from a small layout each
 * time it is needed. A ViewHolder stored as the row tag caches the text views.
 */
package com.briralix.op.hiker.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.briralix.op.hiker.R;
import com.briralix.op.hiker.model.base.BaseActivity;
import com.briralix.op.hiker.util.ImageUtil;
import com.briralix.op.hiker.util.StrUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class TrailLastActivityAdapter extends BaseAdapter {
    private List<BaseActivity> mList = new ArrayList<BaseActivity>();
    private Context mContext;

    public TrailLastActivityAdapter(Context context, List<BaseActivity> list) {
        this.mList = list;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(mContext,
                    R.layout.trailactivity_item, null);
            viewHolder.mMonthTextView = (TextView) convertView
                    .findViewById(R.id.trailactivity_item_month_textview);

            viewHolder.mDateLocationTextView = (TextView) convertView
                    .findViewById(R.id.trailactivity_item_dateandloaction_textview);
            viewHolder.mTitleTextView = (TextView) convertView
                    .findViewById(R.id.trailactivity_item_title_textview);

            viewHolder.mImageViewDivider = convertView
                    .findViewById(R.id.trailactivity_imageview_divider);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        BaseActivity activity = mList.get(position);

        // Calendar.MONTH is zero-based, so a March start gives 2, which becomes 3 and then "03"
        // after padding; December gives 11, then 12, with no padding.
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        calendar.setTime(activity.getStartTime());
        int month = calendar.get(Calendar.MONTH);
        month += 1;

        if (month < 10) {
            viewHolder.mMonthTextView.setText("0" + month);
        } else {
            viewHolder.mMonthTextView.setText("" + month);
        }

        // The fixed suffix character is removed from the city before a departure suffix is
        // appended. If the stripped city is empty or contains the fixed string checked below, the
        // destination plus a meeting suffix is used instead.
        String startCity = activity.getCity();
        String startCityTemp = startCity.replace("市", "");
        String location = startCityTemp + "出发";

        if (StrUtils.isEmpty(startCityTemp) || startCityTemp.contains("全国")) {
            location = activity.getDestination() + "集合";
        }

        // The line starts with a fixed character and then the day of the month from
        // Date.getDate(), so the month shown in the separate month view reads as the first part of
        // the date.
        if (activity.isMultiPeriod()) {
            viewHolder.mDateLocationTextView.setText("月"
                    + activity.getStartTime().getDate() + "日  |  " + location
                    + " ");
            // Multi-period rows add a trailing space and the tag drawable on the right, while the
            // else branch clears it, so a recycled row never keeps another activity's tag.
            viewHolder.mDateLocationTextView.setCompoundDrawablePadding(0);
            viewHolder.mDateLocationTextView.setCompoundDrawables(null, null,
                    genMultiPeriodImage(), null);
        } else {
            viewHolder.mDateLocationTextView.setText("月"
                    + activity.getStartTime().getDate() + "日" + "  |  "
                    + location);
            viewHolder.mDateLocationTextView.setCompoundDrawablePadding(0);
            viewHolder.mDateLocationTextView.setCompoundDrawables(null, null,
                    null, null);
        }

        // A missing club clears the title so a recycled row does not show the previous activity's
        // club.
        if (activity.getClub() != null) {
            viewHolder.mTitleTextView.setText(activity.getClub()
                    .getTitle());
        } else {
            viewHolder.mTitleTextView.setText("");
        }

        return convertView;
    }

    /**
     * Inflates a fresh tag layout on every call, which happens once per bind of a multi-period
     * row. Because the view is never attached to a window, it is measured and laid out by hand
     * before ImageUtil turns it into a drawable.
     */
    private Drawable genMultiPeriodImage() {
        View viewGroup = LayoutInflater.from(mContext).inflate(
                R.layout.activity_multi_period_tag_layout, null);
        TextView textView = (TextView) viewGroup
                .findViewById(R.id.activity_multi_period_tag_textview);
        textView.setText(mContext.getString(R.string.activity_tag_multi_period));
        // UNSPECIFIED with size 0 lets the text take its natural width and height.
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        textView.measure(spec, spec);
        textView.layout(0, 0, textView.getMeasuredWidth(),
                textView.getMeasuredHeight());
        viewGroup.measure(spec, spec);
        // The parent is laid out to the text view's measured size, so the captured image has
        // exactly the tag text's bounds.
        viewGroup.layout(0, 0, textView.getMeasuredWidth(),
                textView.getMeasuredHeight());
        Drawable drawable = ImageUtil.screenShotToDrawable(viewGroup);
        return drawable;
    }

    private class ViewHolder {
        TextView mMonthTextView;
        TextView mDateLocationTextView;
        TextView mTitleTextView;
        View mImageViewDivider;
    }
}
