/*
 * Describes a FORM POST that adds a BBS post: the caller passes the post already serialized as a
 * JSON string plus an access token, and both go into the parameter map unchanged.
 */
package com.briralix.op.hiker.http.request;

import com.briralix.op.hiker.http.HttpRequest;

import java.util.Map;

public class BBSCreateRequest extends HttpRequest {
    private static final String URL = "/rest/v1/bbs/posts/add";
    
    private String bbsJson;
    private String accessToken;
    
    public BBSCreateRequest(String bbsJson, String accessToken) {
        this.bbsJson = bbsJson;
        this.accessToken = accessToken;
    }
    
    @Override
    protected String toRequestURL() {
        return URL;
    }

    @Override
    protected String toHttpMethod() {
        return "POST";
    }

    @Override
    protected void toHttpRequestParams(Map<String, Object> params) {
        // bbsJson is sent as-is under the key post; no parsing or validation happens here, so the
        // string must already be in the form the endpoint expects.
        params.put("post", bbsJson);
        params.put("access_token", accessToken);
    }

    @Override
    protected void toHttpRequestHeader(Map<String, String> header) {}

    @Override
    protected String toHttpType() {
        return "FORM";
    }
}
