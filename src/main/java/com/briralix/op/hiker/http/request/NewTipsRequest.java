/*
 * Builds a GET request to the newtips statistics endpoint. It carries two sync timestamps and the
 * access token, with no paging and no headers.
 */
package com.briralix.op.hiker.http.request;

import com.briralix.op.hiker.http.HttpRequest;

import java.util.Map;

public class NewTipsRequest extends HttpRequest {

    private static final String URL = "/rest/v1/statistics/newtips";

    /**
     * Both timestamps are stored as the caller gives them; nothing here derives or updates them.
     */
    private long lastSyncTime;
    private long noticeSyncTime;
    private String accessToken;

    public NewTipsRequest(long lastSyncTime, long noticeSyncTime, String accessToken) {
        this.lastSyncTime = lastSyncTime;
        this.noticeSyncTime = noticeSyncTime;
        this.accessToken = accessToken;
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
        // The timestamps are put as boxed Longs rather than strings, with no clamping of zero or
        // negative values.
        params.put("last_sync_time", lastSyncTime);
        params.put("notice_sync_time", noticeSyncTime);
        params.put("access_token", accessToken);
    }

    @Override
    protected void toHttpRequestHeader(Map<String, String> header) {

    }

    @Override
    protected String toHttpType() {
        return "JSON";
    }

}
