package com.briralix.op.hiker.task;

import com.briralix.op.hiker.HiKingApp;
import com.briralix.op.hiker.model.CityListCityModel;
import com.briralix.op.hiker.util.FileUtil;
import com.briralix.op.hiker.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the bundled city.json asset and parses it into city models. It stores them app-wide as an
 * array through HiKingApp.setCitiesList and returns the same list. Everything runs synchronously
 * on the caller's thread.
 */
public class GetCityListTask {
    public static final String KEY_STRING = "GetProvinceTask";

    public List<CityListCityModel> readCityList() {
        List<CityListCityModel> list = new ArrayList<CityListCityModel>();
        String json = FileUtil.readAssertsFile("city.json", HiKingApp.getContext());
        // If parsing throws, the exception is printed and the empty list created above is kept, so
        // an empty city array is stored and returned.
        try {
            list = JsonUtil.json2ArrayByFastJson(json, CityListCityModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        CityListCityModel[] cities = new CityListCityModel[list.size()];
        list.toArray(cities);
        HiKingApp.setCitiesList(cities);
        return list;
    }
}
