// Stand-in for the Baidu map SDK (com.baidu.mapapi.SDKInitializer): a map is a renderer, not
// rebuilt here, so there is nothing to set up.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    public static void initialize(Context context) {
    }
}
