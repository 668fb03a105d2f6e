/*
 * Describes a JSON-type GET on the v2 trail searchtags path. It holds no state, and its only
 * parameter is the fixed pair types=areas, so every instance builds the same request.
 */
package com.briralix.op.hiker.http.request;

import com.briralix.op.hiker.http.HttpRequest;

import java.util.Map;

public class TrailHotAreaRequest extends HttpRequest {

    private static final String URL = "/rest/v2/trail/searchtags";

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
        params.put("types", "areas");
    }

    @Override
    protected void toHttpRequestHeader(Map<String, String> header) {

    }

    @Override
    protected String toHttpType() {
        return "JSON";
    }
}
