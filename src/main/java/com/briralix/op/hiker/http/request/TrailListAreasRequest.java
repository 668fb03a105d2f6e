/*
 * Describes a JSON-type GET on the v2 trail regions path with no parameters and no headers. The
 * class holds no state, so every instance produces the same request.
 */
package com.briralix.op.hiker.http.request;

import com.briralix.op.hiker.http.HttpRequest;

import java.util.Map;

public class TrailListAreasRequest extends HttpRequest {

    private static final String URL = "/rest/v2/trail/regions";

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

    }

    @Override
    protected void toHttpRequestHeader(Map<String, String> header) {

    }

    @Override
    protected String toHttpType() {
        return "JSON";
    }

}
