/*
 * Describes a JSON-type GET for a single travelog post. The id is written as decimal text under
 * post_id, which is the same name as the placeholder in the path template, so 7 becomes "7".
 */
package com.briralix.op.hiker.http.request;

import com.briralix.op.hiker.http.HttpRequest;

import java.util.Map;

public class PostDetailRequest extends HttpRequest {

    private static final String URL = "/rest/v1/travelog/post/{post_id}";

    private long postId;

    public PostDetailRequest(long postId) {
        this.postId = postId;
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
        params.put("post_id", String.valueOf(postId));
    }

    @Override
    protected void toHttpRequestHeader(Map<String, String> header) {

    }

    @Override
    protected String toHttpType() {
        return "JSON";
    }
}
