/*
 * Asks the server, through the API client, to update the guide status when a network is available,
 * and ignores the outcome. There is no listener and null is always returned.
 */
package com.briralix.op.hiker.task;

import android.os.AsyncTask;

import com.briralix.op.hiker.HiKingApp;
import com.briralix.op.hiker.net.api.ApiClient;

public class UpdateGuidedTask extends AsyncTask<Object, Void, Object> {
    @Override
    protected Object doInBackground(Object... params) {
        if (HiKingApp.isNetWorkAvailable()) {
            ApiClient.getInstance().updateGuideStatus();
        }

        return null;
    }

}
