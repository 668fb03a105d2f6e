// Stand-in for the Baidu map SDK (com.baidu.mapapi.search.core.PoiInfo): a named place.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {

    public String name;
    public String address;
    public LatLng location;
}
