/*
 * Builds a GET request for trail trait tags with no state; each hook returns a fixed value, and
 * neither params nor headers get any entries.
 */
package com.briralix.op.hiker.http.request;

import com.briralix.op.hiker.http.HttpRequest;

import java.util.Map;

public class TrailTraitsRequest extends HttpRequest{
    
    private static final String URL = "/rest/v2/trail/traittags";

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
