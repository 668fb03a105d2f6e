/*
 * Loads the province, city and county tree from the bundled province.json asset and puts a
 * sentinel entry with id -1 at the front of every level. readProvince runs synchronously on the
 * calling thread. It stores the finished array through HiKingApp.setProcinves and also returns the
 * same entries as a list.
 */
package com.briralix.op.hiker.task;

import android.content.Context;

import com.briralix.op.hiker.HiKingApp;
import com.briralix.op.hiker.model.City;
import com.briralix.op.hiker.model.County;
import com.briralix.op.hiker.model.Province;
import com.briralix.op.hiker.util.FileUtil;
import com.briralix.op.hiker.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Task to get province info.
 */
public class GetProvinceTask  {

    /**
     * Constant
     */
    public static final String KEY_STRING = "GetProvinceTask";

    public List<Province> readProvince() {
        List<Province> list = new ArrayList<Province>();
        Context context = HiKingApp.getContext();
        String json = FileUtil.readAssertsFile("province.json", context);
        // If reading or parsing throws, the list stays the empty ArrayList created above, so the
        // result is just the single sentinel province.
        try {
            list = JsonUtil.json2ArrayByFastJson(json, Province.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The sentinel is built as a full chain, with the province holding one city and that city
        // holding one county, so a picker can descend through it like a real entry.
        Province province = new Province();
        province.setId(-1l);
        province.setName("不限");
        City city = new City();
        city.setId(-1l);
        city.setName("不限");
        County county = new County();
        county.setId(-1l);
        county.setName("不限");
        List<City> citys = new ArrayList<City>();
        List<County> countys = new ArrayList<County>();
        countys.add(county);
        city.setCounties(countys);
        citys.add(city);
        province.setCitys(citys);
        // This loop needs every parsed province to have a non-null city list and every city a
        // non-null county list. For example, a province with cities [A, B] becomes [-1, A, B], and
        // each of A and B gets the -1 county at index 0.
        for (Province pro : list) {
            List<City> clist = pro.getCitys();
            for (City c : clist) {
                // The same County instance is inserted into every city, and the same City into
                // every province, by reference rather than as copies.
                c.getCounties().add(0, county);
            }
            clist.add(0, city);
        }
        // The sentinel province is added only after the loop. Added earlier, the loop would put
        // the sentinel city into its own city list a second time and add the sentinel county to it
        // again.
        list.add(0, province);
        Province[] procinves = list.toArray(new Province[list.size()]);
        HiKingApp.setProcinves(procinves);
        return list;
    }
}
