/*
 * Describes a form-encoded POST that updates an existing travelog post. The post id selects the
 * post through the post_id key, which matches the path placeholder. The post JSON serialized by
 * the caller, the access token and the uuid travel as form fields.
 */
package com.briralix.op.hiker.http.request;

import com.briralix.op.hiker.http.HttpRequest;

import java.util.Map;

public class PostUpdateRequest extends HttpRequest {

    private static final String URL = "/rest/v1/travelog/post/{post_id}/update";

    private long postId;
    private String postJson;
    private String accessToken;
    private String uuid;

    public PostUpdateRequest(long postId, String postJson, String accessToken, String uuid) {
        this.postId = postId;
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
        // Only the id is converted to text. The three strings are put as given, with no null
        // check.
        params.put("post_id", String.valueOf(postId));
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
