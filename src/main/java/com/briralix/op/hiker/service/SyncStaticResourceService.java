package com.briralix.op.hiker.service;

import android.app.IntentService;
import android.content.Intent;

import com.briralix.op.hiker.http.APIManager;

/**
 * Refreshes static reference data in one pass. The calls run in order on the worker thread, and
 * their return values are not used here.
 */
public class SyncStaticResourceService extends IntentService {

    public SyncStaticResourceService() {
        super(SyncStaticResourceService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // get area statistics from web API
        APIManager.getInstance().getAreaStatistics();

        // get activity tags from web API
        APIManager.getInstance().getActivityTags();

        // get area-based activity statistics
        APIManager.getInstance().getActivityAreaStatistics();

        // get trail crowds info
        APIManager.getInstance().getTrailCrowds();

        // get trail tags
        APIManager.getInstance().getTrailTags();

        // get configuration
        APIManager.getInstance().getConfiguration();
    }
}
