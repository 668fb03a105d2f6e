/*
 * Describes a JSON-type GET on the v2 trail crowdtags path. It has no fields and no constructor,
 * so every instance builds the same request, and the params and header hooks both leave their maps
 * untouched.
 */
package com.briralix.op.hiker.http.request;

import com.briralix.op.hiker.http.HttpRequest;

import java.util.Map;

public class TrailCrowdsRequest extends HttpRequest {

    private static final String URL = "/rest/v2/trail/crowdtags";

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
