/*
 * Describes a JSON-type GET on the user qiniu path whose only parameter is the caller's access
 * token, put as given under access_token. The path has no placeholder, and the header hook adds
 * nothing.
 */
package com.briralix.op.hiker.http.request;

import com.briralix.op.hiker.http.HttpRequest;

import java.util.Map;

public class QiniuTokenRequest extends HttpRequest {

    private static final String URL = "/rest/v1/user/qiniu";

    private String mAccessToken;

    public QiniuTokenRequest(String accessToken) {
        mAccessToken = accessToken;
    }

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
        params.put("access_token", mAccessToken);
    }

    @Override
    protected void toHttpRequestHeader(Map<String, String> header) {

    }

    @Override
    protected String toHttpType() {
        return "JSON";
    }
}
