/*
 * Describes a GET request for one trail. The URL, method and JSON type are constants, and the
 * params map holds the trail id as a String under trail_id, the name used by the URL placeholder.
 */
package com.briralix.op.hiker.http.request;

import com.briralix.op.hiker.http.HttpRequest;
import com.briralix.op.hiker.util.StrUtils;

import java.util.Map;

public class TrailRequest extends HttpRequest {

    private static final String URL = "/rest/v2/trail/{trail_id}";
    private long mTrailId;
    private String mAccessToken;

    public TrailRequest(long trailId, String accessToken) {
        mTrailId = trailId;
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
        params.put("trail_id", String.valueOf(mTrailId));
        
        // The token is added only when StrUtils.isEmpty reports it non-empty, so a request made
        // without a login carries no access_token key.
        if(!StrUtils.isEmpty(mAccessToken)){
            params.put("access_token", mAccessToken);
        }
    }
    
    @Override
    protected void toHttpRequestHeader(Map<String, String> header) {
    }

}
