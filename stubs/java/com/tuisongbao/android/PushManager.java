// Stand-in for the Tuisongbao push SDK (com.tuisongbao.android.PushManager): a push service is not
// rebuilt here; no device is registered, and the tags (channels) the app subscribes to are kept in
// memory.
package com.tuisongbao.android;

import android.content.Context;

import com.tuisongbao.android.common.PushResponse;

import java.util.HashSet;
import java.util.Set;

public class PushManager {

    private static final Set<String> sTags = new HashSet<String>();

    public static void init(Context context) {
    }

    public static synchronized PushResponse registerTag(String tag) {
        sTags.add(tag);
        return new PushResponse(0, "tag " + tag + " registered");
    }

    public static synchronized PushResponse unregisterTag(String tag) {
        sTags.remove(tag);
        return new PushResponse(0, "tag " + tag + " unregistered");
    }
}
