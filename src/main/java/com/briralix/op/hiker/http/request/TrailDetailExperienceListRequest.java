/*
 * Describes a JSON-type GET for the bbs entries of one trail. The trail id is written as decimal
 * text under trail_id, which matches the path placeholder, and no token or page values are sent.
 */
package com.briralix.op.hiker.http.request;

import com.briralix.op.hiker.http.HttpRequest;

import java.util.Map;

public class TrailDetailExperienceListRequest extends HttpRequest {

    private static final String URL = "/rest/v1/trail/{trail_id}/bbs";

    private long mTrailId;

    public TrailDetailExperienceListRequest(long trailId) {
        this.mTrailId = trailId;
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
