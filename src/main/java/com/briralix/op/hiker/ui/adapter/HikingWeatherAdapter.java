/*
 * Builds one row view per WhetherDetail in the supplied list for WeatherLayout's adapter contract:
 * getCount reports the list size and getView builds the row at a given index. Each getView call
 * inflates a fresh layout, gives it a fixed height and right padding, and fills in four things:
 * the date reformatted to month/day, an icon picked from the item's icon code, the weather text,
 * and a highest/lowest temperature pair. The constructor keeps the caller's list itself, so later
 * changes to that list show up in the next count and view requests.
 */
package com.briralix.op.hiker.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.briralix.op.hiker.R;
import com.briralix.op.hiker.model.WhetherDetail;
import com.briralix.op.hiker.ui.activity.WeatherLayout;
import com.briralix.op.hiker.util.DateUtil;
import com.briralix.op.hiker.util.StrUtils;
import com.briralix.op.hiker.util.ViewUtil;
import com.nineoldandroids.view.ViewHelper;

import java.util.List;

public class HikingWeatherAdapter implements WeatherLayout.WeatherAdapter {

	/**
	 * Rows index straight into this list, so getView expects 0 <= position < size.
	 */
	private List<WhetherDetail> mList;

	private Context mContext;

	public HikingWeatherAdapter(List<WhetherDetail> mList, Context mContext) {
		super();
		this.mList = mList;
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public View getView(int position) {

		// A new view is inflated on every call and nothing is recycled, and with no parent passed
		// its layout params are set explicitly just below.
		View view = View.inflate(mContext, R.layout.weather_item, null);
		RelativeLayout itemLayout = (RelativeLayout) view;
		// Full width, with the height taken from ViewUtil.getPixels(64f) so every row is the same
		// height.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				ViewUtil.getPixels(64f, mContext));
		itemLayout.setLayoutParams(params);
		itemLayout.setPadding(0, 0, ViewUtil.getPixels(15f, mContext), 0);
		TextView txtDate = (TextView) itemLayout
				.findViewById(R.id.weather_item_date);
		String dateString = mList.get(position).getDate();
		// The stored date string is parsed by DateUtil.StringToDate4 and printed as "MM/dd", so a
		// date on the fifth of March shows as "03/05".
		txtDate.setText(DateUtil.formatDateToString(DateUtil.StringToDate4(dateString), "MM/dd"));

		ImageView icon = (ImageView) itemLayout
				.findViewById(R.id.weather_imageview_icon);
		String iconId = mList.get(position).getIcon();
		// Only the codes below set a background; any other code leaves the icon with whatever
		// background the layout gives it.
		if (iconId.equals("01d")) {
			icon.setBackgroundResource(R.drawable.clear_56);
		} else if (iconId.equals("02d")) {
			icon.setBackgroundResource(R.drawable.cloudy_56);
		} else if (iconId.equals("03d")) {
			icon.setBackgroundResource(R.drawable.cloudy_day_56);
		} else if (iconId.equals("04d")) {
			icon.setBackgroundResource(R.drawable.cloudy_to_clear_56);
		} else if (iconId.equals("09d")) {
			icon.setBackgroundResource(R.drawable.shower_56);
		} else if (iconId.equals("10d")) {
			icon.setBackgroundResource(R.drawable.rain_56);
		} else if (iconId.equals("11d")) {
			icon.setBackgroundResource(R.drawable.thunderstorm_56);
		} else if (iconId.equals("13d")) {
			icon.setBackgroundResource(R.drawable.snow_56);
		} else if (iconId.equals("50d")) {
			icon.setBackgroundResource(R.drawable.fog_56);
		}

		TextView txtDesc = (TextView) itemLayout
				.findViewById(R.id.weather_item_weather);
		String weather = mList.get(position).getWhether();
		txtDesc.setText(weather);

		TextView txtTemp = (TextView) itemLayout
				.findViewById(R.id.weather_item_temp);

		// Each bound is passed through StrUtils.formatString2 and given a degree sign, so
		// formatted values "25" and "12" produce "25°/12°".
		String temp = StrUtils.formatString2(mList.get(position).getHightestTemp())
				+ "°" + "/"
				+ StrUtils.formatString2(mList.get(position).getLowestTemp()) + "°";
		txtTemp.setText(temp);
		
		View line=itemLayout.findViewById(R.id.weather_line);
		// The divider is drawn at 15% opacity, set through the nineoldandroids ViewHelper.
		ViewHelper.setAlpha(line, 0.15f);
		
		return view;
	}

}
