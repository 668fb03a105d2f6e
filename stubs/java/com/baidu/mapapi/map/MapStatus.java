// Stand-in for the Baidu map SDK (com.baidu.mapapi.map.MapStatus): where the map looks (its
// centre) and how near.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatus {

    public final LatLng target;
    public final float zoom;

    MapStatus(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
