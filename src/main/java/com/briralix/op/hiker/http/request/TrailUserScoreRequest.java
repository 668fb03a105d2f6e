/*
 * Builds a GET request for the signed-in user's own score on one trail. Every build copies both
 * constructor values into params: the trail id as a String and the access token as given, with no
 * null or empty check.
 */
package com.briralix.op.hiker.http.request;

import com.briralix.op.hiker.http.HttpRequest;

import java.util.Map;

public class TrailUserScoreRequest extends HttpRequest {

    private static final String URL = "/rest/v1/trail/myscore";

    private long mTrailId;
    private String mAccessToken;
    
    public TrailUserScoreRequest(String accessToken, long trailId) {
        mAccessToken = accessToken;
        mTrailId = trailId;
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
        params.put("access_token", mAccessToken);
        params.put("trail_id", String.valueOf(mTrailId));
    }

    @Override
    protected void toHttpRequestHeader(Map<String, String> header) {
    }

}
