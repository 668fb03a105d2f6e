// Stand-in for the Baidu map SDK (com.baidu.mapapi.search.poi.PoiDetailResult): the details of one
// place. No caller here asks for them.
package com.baidu.mapapi.search.poi;

public class PoiDetailResult {
}
