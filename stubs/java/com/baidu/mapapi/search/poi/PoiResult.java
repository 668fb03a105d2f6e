// Stand-in for the Baidu map SDK (com.baidu.mapapi.search.poi.PoiResult): one page of places found.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;

import java.util.List;

public class PoiResult {

    private final List<PoiInfo> mPois;
    private final int mTotalPageNum;

    PoiResult(List<PoiInfo> pois, int totalPageNum) {
        mPois = pois;
        mTotalPageNum = totalPageNum;
    }

    public List<PoiInfo> getAllPoi() {
        return mPois;
    }

    public int getTotalPageNum() {
        return mTotalPageNum;
    }
}
