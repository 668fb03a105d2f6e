// Stand-in for the Baidu map SDK (com.baidu.mapapi.map.Overlay): a thing drawn on the map.
package com.baidu.mapapi.map;

public abstract class Overlay {
}
