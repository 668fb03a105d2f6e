// Stand-in for the Baidu map SDK (com.baidu.mapapi.map.BaiduMap): the map of a MapView. Nothing is
// drawn (a map is a renderer, not rebuilt here); the map keeps its status, overlays and info
// window, and a status change is told to the status listener (start, change, finish) at once.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

    public static final int MAP_TYPE_NORMAL = 1;

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    private int mMapType = MAP_TYPE_NORMAL;
    private MapStatus mStatus = new MapStatus(new LatLng(0, 0), 12);
    private OnMapStatusChangeListener mStatusListener;
    private final List<Overlay> mOverlays = new ArrayList<Overlay>();
    private InfoWindow mInfoWindow;

    BaiduMap() {
    }

    public void setMapType(int mapType) {
        mMapType = mapType;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        mStatusListener = listener;
    }

    public MapStatus getMapStatus() {
        return mStatus;
    }

    public void setMapStatus(MapStatusUpdate update) {
        OnMapStatusChangeListener listener = mStatusListener;
        if (listener != null) {
            listener.onMapStatusChangeStart(mStatus);
        }
        mStatus = update.status;
        if (listener != null) {
            listener.onMapStatusChange(mStatus);
            listener.onMapStatusChangeFinish(mStatus);
        }
    }

    /** Without a renderer there is nothing to animate: the same as setMapStatus. */
    public void animateMapStatus(MapStatusUpdate update) {
        setMapStatus(update);
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.toOverlay();
        mOverlays.add(overlay);
        return overlay;
    }

    public void showInfoWindow(InfoWindow infoWindow) {
        mInfoWindow = infoWindow;
    }
}
