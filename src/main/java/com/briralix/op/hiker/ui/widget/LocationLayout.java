/*
 * Shows a tappable location row whose tap opens a dialog with three linked wheels (province, city,
 * county) and writes the submitted choice back into the row. setData must be called first with
 * parallel tables indexed by wheel position. Each dialog wires the wheels in a chain: moving the
 * province refreshes the city wheel, and moving the city refreshes the county wheel. On submit,
 * the dialog name decides whether the chosen ids are stored in the assembly fields or the
 * destination fields, which callers read through the getters.
 */
package com.briralix.op.hiker.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.briralix.op.hiker.R;
import com.briralix.op.hiker.model.City;
import com.briralix.op.hiker.model.County;
import com.briralix.op.hiker.model.Province;
import com.briralix.op.hiker.ui.widget.wheel.OnWheelChangedListener;
import com.briralix.op.hiker.ui.widget.wheel.OnWheelScrollListener;
import com.briralix.op.hiker.ui.widget.wheel.WheelView;
import com.briralix.op.hiker.ui.widget.wheel.adapters.ArrayWheelAdapter;

public class LocationLayout extends LinearLayout {

	private WheelView province;
	private WheelView city;
	private WheelView county;
	private Button mSubmitButton;
	/**
	 * Tables indexed by wheel position: cities[p] holds the cities of province p, and
	 * counties[p][c] holds the counties of city c in that province. showDialog indexes them
	 * directly, so all three must be filled before the row is tapped.
	 */
	private Province[] procinves;
	private City[][] cities;
	private County[][][] counties;
	private Context mContext;
	private RelativeLayout mRelativeLayout;
	private TextView mLocationValueTextView;
	private String dialogName;
	/**
	 * Shared by the listeners of both wheels. It is true while either wheel is scrolling, so
	 * change events during a fling are skipped and the submit button does nothing until the scroll
	 * ends.
	 */
	private boolean scrolling = false;
	/**
	 * Province index used by every county lookup. It must be set before updateCities runs, because
	 * updateCities reads it.
	 */
	private int tempProvincePosition = 0;

	/**
	 * Ids are kept as strings. They stay empty until a selection is submitted under the matching
	 * dialog name, and an id of -1 is also stored as empty.
	 */
	private String assemblyProvince = "";
	private String assemblyCity = "";
	private String assemblyCounty = "";

	private String destinationProvince = "";
	private String destinationCity = "";
	private String destinationCounty = "";

	public LocationLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		// Inflated without a parent and then added as the only child. The whole inflated row is
		// the tap target that opens the picker.
		mRelativeLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.location_layout, null);
		mRelativeLayout.setOnClickListener(mOnClickListener);
		mLocationValueTextView = (TextView) mRelativeLayout.findViewById(R.id.location_value);
		addView(mRelativeLayout);
	}

	public void setLocationLabel(String label) {
	}

	public void setLocationValue(String value) {
		mLocationValueTextView.setText(value);
	}

	public void setDialogName(String name) {
		dialogName = name;
	}

	public void setData(Province[] procinves, City[][] cities, County[][][] counties) {
		this.procinves = procinves;
		this.cities = cities;
		this.counties = counties;
	}

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			showDialog(dialogName, mLocationValueTextView);
		}
	};

	/**
	 * Builds a new dialog and new wheels on every tap. Both wheels start at index 0, so an earlier
	 * choice is not preselected.
	 */
	private void showDialog(final String name, final TextView textView) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.cities_layout, null);
		province = (WheelView) view.findViewById(R.id.province);
		province.setVisibleItems(3);
		city = (WheelView) view.findViewById(R.id.city);
		city.setVisibleItems(5);
		county = (WheelView) view.findViewById(R.id.county);
		county.setVisibleItems(5);
		mSubmitButton = (Button) view.findViewById(R.id.submit);

		ArrayWheelAdapter<Province> adapter = new ArrayWheelAdapter<Province>(mContext, procinves);
		adapter.setTextSize(18);
		province.setViewAdapter(adapter);
		province.setCurrentItem(0);

		City[] citys = cities[province.getCurrentItem()];
		// Must come before updateCities, which looks up counties[tempProvincePosition][0].
		tempProvincePosition = province.getCurrentItem();
		updateCities(city, citys);

		// Rebuilds the county wheel for city 0, which updateCities has just selected.
		County[] countys = counties[tempProvincePosition][city.getCurrentItem()];
		updateCounties(county, countys);

		province.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Changes reported while scrolling are ignored. onScrollingFinished then refreshes
				// once from the item the wheel settles on.
				if (!scrolling) {
					City[] citys = cities[newValue];
					tempProvincePosition = newValue;
					updateCities(city, citys);
				}
			}
		});

		province.addScrollingListener(new OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(WheelView wheel) {
				scrolling = true;
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				scrolling = false;
				// Re-reads the settled province, because the change events during the scroll were
				// skipped.
				City[] citys = cities[province.getCurrentItem()];
				tempProvincePosition = province.getCurrentItem();
				updateCities(city, citys);
			}
		});

		city.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				if (!scrolling) {
					// Uses the province index stored by the province listeners, not the province
					// wheel's own state.
					County[] countys = counties[tempProvincePosition][newValue];
					updateCounties(county, countys);
				}
			}
		});

		city.addScrollingListener(new OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(WheelView wheel) {
				scrolling = true;
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				scrolling = false;
				County[] countys = counties[tempProvincePosition][city.getCurrentItem()];
				updateCounties(county, countys);
			}
		});

		// The dialog can be cancelled. Cancelling leaves the row text and the stored ids
		// unchanged.
		final Dialog dialog = new Dialog(mContext);
		dialog.setTitle(name);
		dialog.setContentView(view, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		dialog.setCancelable(true);
		dialog.show();

		mSubmitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Taps during a scroll are ignored, so the indexes read below match the settled
				// wheels.
				if (scrolling) {
					return;
				}
				dialog.dismiss();
				int pId = province.getCurrentItem();
				int cId = city.getCurrentItem();
				int ctId = county.getCurrentItem();
				Province pvc = procinves[pId];
				// City and county are fetched through the province's own lists using the wheel
				// indexes, not through the cities and counties tables.
				City city = pvc.getCitys().get(cId);
				County county = city.getCounties().get(ctId);
				// The row shows the three names joined by '>' in a gray font, for example A>B>C.
				textView.setText(Html.fromHtml(String.format("<font color='#333333'>" + pvc.toString() + ">" + city.toString() + ">" + county.toString() + "</font>")));

				// The dialog name picks which id set is written, and a name matching neither
				// literal only updates the text. A -1 id becomes an empty string: a county id of
				// -1 leaves destinationCounty as "".
				if (name.equals("选择目的地")) {
					destinationProvince = pvc.id + "";
					destinationCity = city.id + "";
					destinationCounty = county.id + "";

					if (destinationProvince.equals("-1")) {
						destinationProvince = "";
					}

					if (destinationCity.equals("-1")) {
						destinationCity = "";
					}

					if (destinationCounty.equals("-1")) {
						destinationCounty = "";
					}

				}

				else if (name.equals("选择集合地点")) {
					assemblyProvince = pvc.id + "";
					assemblyCity = city.id + "";
					assemblyCounty = county.id + "";

					if (assemblyProvince.equals("-1")) {
						assemblyProvince = "";
					}

					if (assemblyCity.equals("-1")) {
						assemblyCity = "";
					}

					if (assemblyCounty.equals("-1")) {
						assemblyCounty = "";
					}

				}

			}
		});
	}

	/**
	 * Sets a new adapter, resets the city wheel to 0, and then refills the county wheel field for
	 * that first city.
	 */
	private void updateCities(WheelView city, City[] citys) {
		ArrayWheelAdapter<City> adapter = new ArrayWheelAdapter<City>(mContext, citys);
		adapter.setTextSize(18);
		city.setViewAdapter(adapter);
		city.setCurrentItem(0);
		County[] countys = counties[tempProvincePosition][0];
		updateCounties(county, countys);
	}

	/**
	 * Sets a new adapter and resets the selection to the first county.
	 */
	private void updateCounties(WheelView county, County[] countys) {
		ArrayWheelAdapter<County> adapter = new ArrayWheelAdapter<County>(mContext, countys);
		adapter.setTextSize(18);
		county.setViewAdapter(adapter);
		county.setCurrentItem(0);
	}

	/**
	 * Returns the stored assembly province id string, which is empty if nothing has been
	 * submitted.
	 */
	public String getAssemblyProvince() {
		return assemblyProvince;
	}

	public void setAssemblyProvince(String assemblyProvince) {
		this.assemblyProvince = assemblyProvince;
	}

	public String getAssemblyCity() {
		return assemblyCity;
	}

	public void setAssemblyCity(String assemblyCity) {
		this.assemblyCity = assemblyCity;
	}

	public String getAssemblyCounty() {
		return assemblyCounty;
	}

	public void setAssemblyCounty(String assemblyCounty) {
		this.assemblyCounty = assemblyCounty;
	}

	/**
	 * Returns the stored destination province id string, which is empty if nothing has been
	 * submitted.
	 */
	public String getDestinationProvince() {
		return destinationProvince;
	}

	public void setDestinationProvince(String destinationProvince) {
		this.destinationProvince = destinationProvince;
	}

	public String getDestinationCity() {
		return destinationCity;
	}

	public void setDestinationCity(String destinationCity) {
		this.destinationCity = destinationCity;
	}

	public String getDestinationCounty() {
		return destinationCounty;
	}

	public void setDestinationCounty(String destinationCounty) {
		this.destinationCounty = destinationCounty;
	}

}
