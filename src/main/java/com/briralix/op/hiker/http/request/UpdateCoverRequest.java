/*
 * Builds a form POST to the v1 user update endpoint that carries only an access token and a cover
 * value. The constructor stores both, and toHttpRequestParams puts them unchanged, null included.
 */
package com.briralix.op.hiker.http.request;

import com.briralix.op.hiker.http.HttpRequest;

import java.util.Map;

public class UpdateCoverRequest extends HttpRequest {
    private static final String URL = "/rest/v1/user/update";
    
    private String mAccessToken;
    private String mCover;
    
    public UpdateCoverRequest(String accessToken, String cover){
        mAccessToken = accessToken;
        mCover = cover;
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
    protected String toHttpType() {
        return "FORM";
    }

    @Override
    protected void toHttpRequestParams(Map<String, Object> params) {
        params.put("access_token", mAccessToken);
        // The cover string is sent as given; this class does not check or encode it.
        params.put("cover", mCover);
    }

    @Override
    protected void toHttpRequestHeader(Map<String, String> header) {
    }

}
