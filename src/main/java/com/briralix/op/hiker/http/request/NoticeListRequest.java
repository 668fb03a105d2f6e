/*
 * Builds a GET request for notices since a sync time, sending the access token and last_sync_time.
 * The sync time is clamped to at least 1 before it is sent.
 */
package com.briralix.op.hiker.http.request;

import com.briralix.op.hiker.http.HttpRequest;

import java.util.Map;

public class NoticeListRequest extends HttpRequest {

    private static final String URL = "/rest/v2/notices";

    private String mAccessToken;
    private long mLastSyncTime;
    private int mPage = -1;

    /**
     * Leaves mPage at -1; only the sync time and token feed the params.
     */
    public NoticeListRequest(String accessToken, long lastSyncTime) {
        mAccessToken = accessToken;
        mLastSyncTime = lastSyncTime;
    }

    public NoticeListRequest(String accessToken, long lastSyncTime, int page) {
        mAccessToken = accessToken;
        mLastSyncTime = lastSyncTime;
        mPage = page;
    }

    @Override
    protected String toRequestURL() {
        return URL;
    }

    @Override
    protected String toHttpMethod() {
        return "GET";
    }

    @Override
    protected void toHttpRequestParams(Map<String, Object> params) {
        params.put("access_token", mAccessToken);
        // The clamp changes the field itself. A stored 0 or negative value becomes 1, is sent as
        // "1" and stays 1 for later calls, while 500 is sent unchanged as "500".
        if (mLastSyncTime < 1) {
            mLastSyncTime = 1;
        }
        params.put("last_sync_time", String.valueOf(mLastSyncTime));
    }

    @Override
    protected void toHttpRequestHeader(Map<String, String> header) {
    }

    @Override
    protected String toHttpType() {
        return "JSON";
    }

}
