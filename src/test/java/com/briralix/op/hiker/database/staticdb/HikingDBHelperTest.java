package com.briralix.op.hiker.database.staticdb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.briralix.op.hiker.model.CityInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.RobolectricTestRunner;

/**
 * The city table shipped in assets/linkage.db, installed by HikingDBHelper on first use and
 * queried as LocationManager and ChooseCityActivity query it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HikingDBHelperTest {

    private HikingDBHelper db;

    @Before
    public void install() throws Exception {
        // The helper is a static singleton; each test installs into its own app's folder.
        Field f = HikingDBHelper.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        db = HikingDBHelper.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void cityNameQueryIsScopedToItsProvince() {
        CityInfo province = db.queryByCityName("浙江");
        assertEquals(6, province.getCityId());

        CityInfo city = db.queryByCityName(province.getCityId(), "杭州");
        assertEquals(40, city.getCityId());
        assertEquals("hangzhou", city.getNamePinyin());

        // 和平区 exists, but under Tianjin.
        assertNull(db.queryByCityName(province.getCityId(), "和平"));
    }

    @Test
    public void cityListHasCitiesAndMunicipalitiesByPinyin() {
        List<String> names = new ArrayList<String>();
        for (CityInfo c : db.getAllCities()) {
            names.add(c.getName());
        }
        assertEquals(Arrays.asList("澳门", "北京", "成都", "重庆", "广州", "杭州", "宁波", "上海",
                "深圳", "台湾", "天津", "香港"), names);
    }
}
