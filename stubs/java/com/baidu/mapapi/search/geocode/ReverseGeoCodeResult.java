// Stand-in for the Baidu map SDK (com.baidu.mapapi.search.geocode.ReverseGeoCodeResult): the answer
// to a point look-up: the point itself, with no address and no places known (no map data here).
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.List;

public class ReverseGeoCodeResult {

    public static class AddressComponent {
        public String city = "";
    }

    private final LatLng mLocation;
    private final AddressComponent mAddressDetail = new AddressComponent();

    ReverseGeoCodeResult(LatLng location) {
        mLocation = location;
    }

    public LatLng getLocation() {
        return mLocation;
    }

    public String getAddress() {
        return "";
    }

    public AddressComponent getAddressDetail() {
        return mAddressDetail;
    }

    public List<PoiInfo> getPoiList() {
        return new ArrayList<PoiInfo>();
    }
}
