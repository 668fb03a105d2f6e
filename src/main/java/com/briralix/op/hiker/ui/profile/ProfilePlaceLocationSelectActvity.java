/*
 * Builds a province-to-cities map from the app's city list, then drives one ListView in two modes
 * that share the field mProvince: null shows province names, a name shows that province's cities.
 * The adapters and the tap handler read the same map in the same order, so a list position is an
 * index into it. initView must run before refreshData, because refreshData ends by setting the
 * list's adapter.
 */
package com.briralix.op.hiker.ui.profile;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.briralix.op.hiker.HiKingApp;
import com.briralix.op.hiker.R;
import com.briralix.op.hiker.model.CityListCityModel;
import com.briralix.op.hiker.ui.BaseActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Picks the profile's place in two steps: a province, then one of its cities, from the city list
 * of the app (asset city.json). The chosen city goes back under CITY_RESULT with RESULT_OK; Back
 * from the cities returns to the provinces.
 */
public class ProfilePlaceLocationSelectActvity extends BaseActivity {

    /**
     * Key of the result extra; the CityListCityModel object itself is put under it.
     */
    public static final String CITY_RESULT = "com.briralix.op.hiker.ui.profile.ProfilePlaceLocationSelectActvity.city.result";

    private ListView mListView;

    /** Cities by province name, in the order of the list. */
    private final Map<String, List<CityListCityModel>> mProvinces = new LinkedHashMap<String, List<CityListCityModel>>();

    /** The province whose cities are shown, or null while the provinces are. */
    private String mProvince;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile_place_location_select);
        setTitle(R.string.ui_screens_place_title);
        initView();
        refreshData();
    }

    @Override
    protected void initView() {
        mListView = (ListView) findViewById(R.id.profile_place_location_listview);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The province names keep the map's insertion order both here and in
                // showProvinces, so position 1 of provinces A, B, C opens B.
                if (mProvince == null) {
                    showCities(new ArrayList<String>(mProvinces.keySet()).get(position));
                } else {
                    // Position matches the city index because showCities listed the names in this
                    // list's order.
                    CityListCityModel city = mProvinces.get(mProvince).get(position);
                    Intent data = new Intent();
                    data.putExtra(CITY_RESULT, city);
                    setResult(RESULT_OK, data);
                    finish();
                }
            }
        });
    }

    @Override
    protected void refreshData() {
        // Clearing first means a repeated call rebuilds the map instead of appending every city
        // again.
        mProvinces.clear();
        CityListCityModel[] cities = HiKingApp.getCitiesList();
        // With no city list the map stays empty and an empty province list is shown.
        if (cities != null) {
            for (CityListCityModel city : cities) {
                // The first city of a province creates its list and later ones join it, so cities
                // keep the order of the source list.
                List<CityListCityModel> list = mProvinces.get(city.getProvinceName());
                if (list == null) {
                    list = new ArrayList<CityListCityModel>();
                    mProvinces.put(city.getProvinceName(), list);
                }
                list.add(city);
            }
        }
        showProvinces();
    }

    private void showProvinces() {
        mProvince = null;
        setTitle(R.string.ui_screens_place_title);
        mListView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
                new ArrayList<String>(mProvinces.keySet())));
    }

    private void showCities(String province) {
        mProvince = province;
        setTitle(province);
        List<String> names = new ArrayList<String>();
        for (CityListCityModel city : mProvinces.get(province)) {
            names.add(city.getName());
        }
        mListView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
    }

    @Override
    public void onBackPressed() {
        // A set province means cities are on screen, so Back returns to the provinces instead of
        // closing.
        if (mProvince != null) {
            showProvinces();
        } else {
            super.onBackPressed();
        }
    }
}
