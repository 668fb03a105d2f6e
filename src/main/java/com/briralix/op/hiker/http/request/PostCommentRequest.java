/*
 * Describes a form-encoded POST that adds a comment to a travelog post and sends it with a parent
 * id and an access token. The post id fills the post_id key, which matches the placeholder in the
 * path template.
 */
package com.briralix.op.hiker.http.request;

import com.briralix.op.hiker.http.HttpRequest;

import java.util.Map;

public class PostCommentRequest extends HttpRequest {

    private static final String URL = "/rest/v1/travelog/post/{post_id}/comment";

    private long postId;
    private String comment;
    private long parentId;
    private String accessToken;

    public PostCommentRequest(long postId, String comment, long parentId, String accessToken) {
        this.postId = postId;
        this.comment = comment;
        this.parentId = parentId;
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
        // Every value goes through String.valueOf, so a null token or comment is sent as the text
        // null instead of being left out. The long ids become decimal text, so 42 becomes "42".
        params.put("post_id", String.valueOf(postId));
        params.put("access_token", String.valueOf(accessToken));
        params.put("comment", String.valueOf(comment));
        params.put("parent_id", String.valueOf(parentId));
    }

    @Override
    protected void toHttpRequestHeader(Map<String, String> header) {

    }

    @Override
    protected String toHttpType() {
        return "FORM";
    }

}
