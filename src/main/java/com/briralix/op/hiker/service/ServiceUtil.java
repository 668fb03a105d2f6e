/*
 * Starts SyncTrailLogRecommendService through the application context, so callers need no Activity
 * or Context of their own.
 */
package com.briralix.op.hiker.service;

import android.content.Intent;

import com.briralix.op.hiker.HiKingApp;

public class ServiceUtil {

    private ServiceUtil() {

    }

    public static void startSyncTrailLogRecommendService() {
        Intent intent = new Intent(HiKingApp.getContext(), SyncTrailLogRecommendService.class);
        HiKingApp.getContext().startService(intent);
    }

}
