/*
 * Supplies the HttpRequest hooks for a GET to the activity search tags endpoint, declaring JSON
 * type and adding no headers.
 */
package com.briralix.op.hiker.http.request;

import com.briralix.op.hiker.http.HttpRequest;

import java.util.Map;

public class ActivityTypeListRequest extends HttpRequest {
    private static final String URL = "/rest/v2/activity/searchtags";
    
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
        // The only parameter is the fixed pair types=types, so nothing from the caller enters the
        // request and every instance sends the same one.
        params.put("types", "types");
    }

    @Override
    protected void toHttpRequestHeader(Map<String, String> header) {
        
    }

    @Override
    protected String toHttpType() {
        return "JSON";
    }
}
