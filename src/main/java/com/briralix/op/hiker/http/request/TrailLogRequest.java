/*
 * Describes a GET request for one travel log by id. The URL, method and body type are constants.
 * toHttpRequestParams puts the id under travelog_id, the same name as the URL placeholder, and
 * adds an access token only when one is given.
 */
package com.briralix.op.hiker.http.request;

import android.text.TextUtils;

import com.briralix.op.hiker.http.HttpRequest;

import java.util.Map;

public class TrailLogRequest extends HttpRequest {
    private static final String URL = "/rest/v2/travelog/{travelog_id}";
    private long mLogId;
    private String mAccessToken;
    
    public TrailLogRequest(String accessToken, long id) {
        mLogId = id;
        mAccessToken = accessToken;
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
    protected String toHttpType() {
        return "JSON";
    }

    @Override
    protected void toHttpRequestParams(Map<String, Object> params) {
        params.put("travelog_id", String.valueOf(mLogId));
        // TextUtils.isEmpty is true for both null and "", so a caller with no token sends no
        // access_token key at all, rather than an empty one.
        if (!TextUtils.isEmpty(mAccessToken)) {
            params.put("access_token", mAccessToken);
        }
        
    }

    @Override
    protected void toHttpRequestHeader(Map<String, String> header) {
    }

}
