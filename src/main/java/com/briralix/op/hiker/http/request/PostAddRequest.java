/*
 * Describes a form-encoded POST to the travelog posts add path that carries a log value and an
 * access token. The overrides return a fixed path, method and body type, the params hook fills the
 * map it is given, and the header hook adds nothing.
 */
package com.briralix.op.hiker.http.request;

import com.briralix.op.hiker.http.HttpRequest;

import java.util.Map;

public class PostAddRequest extends HttpRequest {

    private static final String URL = "/rest/v1/travelog/posts/add";

    private String log;
    private String accessToken;

    public PostAddRequest(String log, String accessToken) {
        this.log = log;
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
        // Both strings are put into the map as given, with no conversion and no null check.
        params.put("log", log);
        params.put("access_token", accessToken);
    }

    @Override
    protected void toHttpRequestHeader(Map<String, String> header) {

    }

    @Override
    protected String toHttpType() {
        return "FORM";
    }
}
