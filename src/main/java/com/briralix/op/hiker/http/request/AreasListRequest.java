/*
 * Describes a GET to the areas endpoint with no parameters and no headers, declaring JSON type; it
 * holds no state, so every instance yields the same request.
 */
package com.briralix.op.hiker.http.request;

import com.briralix.op.hiker.http.HttpRequest;

import java.util.Map;

public class AreasListRequest extends HttpRequest {
    private static final String URL = "/rest/v1/areas";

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
