/*
 * Describes a JSON GET of the v2 searchtags resource narrowed by the fixed parameter types=dests.
 * It has no constructor state.
 */
package com.briralix.op.hiker.http.request;

import com.briralix.op.hiker.http.HttpRequest;

import java.util.Map;

public class ActivityHotAreaListRequest extends HttpRequest {

    /**
     * ActivityTagRequest uses this same path. Only the types parameter set below tells the two
     * requests apart.
     */
    private final static String URL = "/rest/v2/activity/searchtags";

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
        params.put("types", "dests");
    }

    @Override
    protected void toHttpRequestHeader(Map<String, String> header) {

    }

    @Override
    protected String toHttpType() {
        return "JSON";
    }
}
