/*
 * Describes a GET to the configuration endpoint with no parameters, no headers and JSON type; it
 * keeps no state, so any two instances are interchangeable.
 */
package com.briralix.op.hiker.http.request;

import com.briralix.op.hiker.http.HttpRequest;

import java.util.Map;

public class ConfigRequest extends HttpRequest{
    private static final String URL = "/rest/v1/configuration"; 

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
