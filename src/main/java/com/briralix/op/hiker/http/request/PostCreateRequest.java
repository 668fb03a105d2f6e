/*
 * Describes a form-encoded POST that creates a travelog post. It sends a post JSON string that the
 * caller has already serialized, together with an access token and a uuid, and the path has no
 * placeholder.
 */
package com.briralix.op.hiker.http.request;

import com.briralix.op.hiker.http.HttpRequest;

import java.util.Map;

public class PostCreateRequest extends HttpRequest {

    private static final String URL = "/rest/v1/travelog/post/add";

    private String postJson;
    private String accessToken;
    private String uuid;

    public PostCreateRequest(String postJson, String accessToken, String uuid) {
        this.postJson = postJson;
        this.accessToken = accessToken;
        this.uuid = uuid;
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
        // The three strings are put as given, with no conversion or null check. The post text is
        // sent under the key post.
        params.put("post", postJson);
        params.put("access_token", accessToken);
        params.put("uuid", uuid);
    }

    @Override
    protected void toHttpRequestHeader(Map<String, String> header) {

    }

    @Override
    protected String toHttpType() {
        return "FORM";
    }

}
