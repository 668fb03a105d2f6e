/*
 * Builds a GET request for a travelog's brief, with no token and no headers. Its only parameter is
 * the travelog id, converted to a string under travelog_id, the key matching the URL placeholder.
 */
package com.briralix.op.hiker.http.request;

import com.briralix.op.hiker.http.HttpRequest;

import java.util.Map;

public class GetTravelogBriefRequest extends HttpRequest {

    private static final String URL = "/rest/v1/travelog/{travelog_id}/brief";
    private long mTravelogId;

    public GetTravelogBriefRequest(long travelogId) {
        this.mTravelogId = travelogId;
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
        // A zero or negative id is still sent; nothing here checks it.
        params.put("travelog_id", String.valueOf(mTravelogId));
    }

    @Override
    protected void toHttpRequestHeader(Map<String, String> header) {
    }

    @Override
    protected String toHttpType() {
        return "JSON";
    }

}
