// Stand-in for the Baidu map SDK (com.baidu.mapapi.search.geocode.GeoCodeResult): the answer to an
// address look-up. No caller here asks for one.
package com.baidu.mapapi.search.geocode;

public class GeoCodeResult {
}
