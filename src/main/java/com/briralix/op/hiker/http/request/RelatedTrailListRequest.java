/*
 * Describes a JSON-type GET for trails related to one trail. The trail id is written as decimal
 * text under trail_id, which matches the placeholder in the path.
 */
package com.briralix.op.hiker.http.request;

import com.briralix.op.hiker.http.HttpRequest;

import java.util.Map;

public class RelatedTrailListRequest extends HttpRequest {

    private static final String URL = "/rest/v1/trail/related/{trail_id}";

    private String mAccessToken;

    private long mTrailId;

    /**
     * The token comes first in the arguments and is stored and put unchanged, so a null token
     * reaches the map as null.
     */
    public RelatedTrailListRequest(String accessToken, long trail_id) {
        this.mAccessToken = accessToken;
        mTrailId = trail_id;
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
        params.put("trail_id", String.valueOf(mTrailId));
    }

    @Override
    protected void toHttpRequestHeader(Map<String, String> header) {

    }

    @Override
    protected String toHttpType() {
        return "JSON";
    }
}
