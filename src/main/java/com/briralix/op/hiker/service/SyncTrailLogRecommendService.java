/*
 * Fetches the travelog recommendation list on the IntentService worker thread and broadcasts a
 * success action when the request succeeds and the list is not empty. The broadcast intent carries
 * only the action, and nothing is sent on failure. ServiceUtil.startSyncTrailLogRecommendService
 * starts it.
 */
package com.briralix.op.hiker.service;

import android.app.IntentService;
import android.content.Intent;

import com.briralix.op.hiker.http.APIManager;
import com.briralix.op.hiker.model.vo.TravelogRecommendVo;
import com.briralix.op.hiker.net.http.NetResult;
import com.briralix.op.hiker.util.CollectionUtil;

import java.util.List;

public class SyncTrailLogRecommendService extends IntentService {

    private static final String LOG_TAG = SyncTrailLogRecommendService.class.getSimpleName();

    /**
     * Receivers register for this action to learn that a non-empty recommendation list was
     * fetched.
     */
    public static final String BROADCAST_ACTION_SYNC_TRAIL_LOG_RECOMMEND_SUCCESS = "com.briralix.op.hiker.service.SyncTrailLogRecommendService.BROADCAST_ACTION_SYNC_TRAIL_LOG_RECOMMEND_SUCCESS";
    public static final String BROADCAST_INTENT_EXTRA_RECOMMEND_LIST = "com.briralix.op.hiker.service.SyncTrailLogRecommendService.BROADCAST_INTENT_EXTRA_RECOMMEND_LIST";

    public SyncTrailLogRecommendService() {
        super(LOG_TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        syncTrailLogRecommend(intent);
    }

    private void syncTrailLogRecommend(Intent intent) {
        NetResult<List<TravelogRecommendVo>> result = APIManager.getInstance()
                .getTravelogRecommendList();
        processResult(result);
    }

    private void processResult(NetResult<List<TravelogRecommendVo>> result) {
        // A failed request is dropped without a broadcast or a retry.
        if (result.isSuccess()) {
            sendBroadCast(result.getObject());
        }
    }

    private void sendBroadCast(List<TravelogRecommendVo> list) {
        // When CollectionUtil reports the list as empty, no broadcast is sent.
        if (!CollectionUtil.isCollectionEmpty(list)) {
            Intent intent = new Intent(BROADCAST_ACTION_SYNC_TRAIL_LOG_RECOMMEND_SUCCESS);
            sendBroadcast(intent);
        }
    }

}
