// Stand-in for the UMeng update SDK (com.umeng.update.UmengUpdateAgent): there is no update server
// here, so a check always answers "no update" (status 1). The answer reaches the listener set at
// that moment, on the main thread after update() returns, as a server's answer would.
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {

    /** The status code of onUpdateReturned for "no update". */
    static final int STATUS_NO_UPDATE = 1;

    private static UmengUpdateListener sListener;

    public static void update(Context context) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                UmengUpdateListener listener = sListener;
                if (listener != null) {
                    listener.onUpdateReturned(STATUS_NO_UPDATE, new UpdateResponse());
                }
            }
        });
    }

    public static void setUpdateOnlyWifi(boolean updateOnlyWifi) {
    }

    public static void setUpdateAutoPopup(boolean autoPopup) {
    }

    public static void setUpdateListener(UmengUpdateListener listener) {
        sListener = listener;
    }

    /** Never reached here, as no update is ever found. */
    public static void showUpdateDialog(Context context, UpdateResponse updateInfo) {
    }
}
