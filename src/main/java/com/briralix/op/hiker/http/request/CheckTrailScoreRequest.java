/*
 * Describes a GET to the trail isscore endpoint for one trail id and the given access token, with
 * JSON type and no headers; those two values are the only inputs.
 */
package com.briralix.op.hiker.http.request;

import com.briralix.op.hiker.http.HttpRequest;

import java.util.Map;

public class CheckTrailScoreRequest extends HttpRequest {
    private static final String URL = "/rest/v1/trail/isscore";
    private String mAccessToken;
    private long mTrailId;
    
    public CheckTrailScoreRequest(String accessToken, long trailId) {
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
    protected void toHttpRequestParams(Map<String, Object> params) {
        params.put("access_token", mAccessToken);
        // This URL has no placeholder, so trail_id appears only among the parameters.
        params.put("trail_id", String.valueOf(mTrailId));
    }

    @Override
    protected void toHttpRequestHeader(Map<String, String> header) {}

    @Override
    protected String toHttpType() {
        return "JSON";
    }
}
