// Stand-in for the Baidu map SDK (com.baidu.mapapi.search.poi.PoiCitySearchOption): a place search
// by key word within a city, one page at a time.
package com.baidu.mapapi.search.poi;

public class PoiCitySearchOption {

    String mKeyword;
    String mCity;
    int mPageNum;

    public PoiCitySearchOption keyword(String keyword) {
        mKeyword = keyword;
        return this;
    }

    public PoiCitySearchOption city(String city) {
        mCity = city;
        return this;
    }

    public PoiCitySearchOption pageNum(int pageNum) {
        mPageNum = pageNum;
        return this;
    }
}
