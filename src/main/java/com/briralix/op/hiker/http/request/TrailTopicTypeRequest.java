/*
 * Builds a GET request that lists trail types. It has no state, so every instance gives the same
 * URL, method and JSON type, with empty params and headers.
 */
package com.briralix.op.hiker.http.request;

import com.briralix.op.hiker.http.HttpRequest;

import java.util.Map;

public class TrailTopicTypeRequest extends HttpRequest {

    private static final String URL = "/rest/v1/trail/types";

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

    }

    @Override
    protected void toHttpRequestHeader(Map<String, String> header) {
    }

}
