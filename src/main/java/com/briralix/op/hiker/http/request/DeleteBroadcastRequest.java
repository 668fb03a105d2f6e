/*
 * Describes a GET that removes one broadcast, identified by the id from the constructor, sent with
 * the access token and using JSON type.
 */
package com.briralix.op.hiker.http.request;

import com.briralix.op.hiker.http.HttpRequest;

import java.util.Map;

public class DeleteBroadcastRequest extends HttpRequest {
    private static final String URL = "/rest/v1/broadcast/remove/{broadcast_id}";
    private String mAccessToken;
    private long mBroadcastId;
    
    /**
     * This constructor takes the broadcast id before the token, the opposite order to
     * DeletePostRequest.
     */
    public DeleteBroadcastRequest(long broadcastId, String accessToken) {
        mAccessToken=accessToken;
        mBroadcastId=broadcastId;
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
        // The id becomes text under broadcast_id, the name used by the URL placeholder.
        params.put("broadcast_id", String.valueOf(mBroadcastId));
    }

    @Override
    protected void toHttpRequestHeader(Map<String, String> header) {}

    @Override
    protected String toHttpType() {
        return "JSON";
    }

}
