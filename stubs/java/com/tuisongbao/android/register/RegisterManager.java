// Stand-in for the Tuisongbao push SDK (com.tuisongbao.android.register.RegisterManager): there is
// no push server to tell that a notification was read, so this only logs.
package com.tuisongbao.android.register;

import android.util.Log;

public class RegisterManager {

    public static void notificationRead(String pushId) {
        Log.d("RegisterManager", "notification read " + pushId);
    }
}
