/*
 * Describes a GET that removes one comment by id, sending the comment id and access token with
 * JSON type and no headers.
 */
package com.briralix.op.hiker.http.request;

import com.briralix.op.hiker.http.HttpRequest;

import java.util.Map;

public class DeleteCommentRequest extends HttpRequest {
    private static final String URL = "/rest/v1/comment/remove/{comment_id}";
    private long mCommentId;
    private String mAccessToken;
    
    public DeleteCommentRequest(long commentId, String accessToken) {
        mCommentId=commentId;
        mAccessToken=accessToken;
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
        // comment_id matches the {comment_id} placeholder. Both values pass through
        // String.valueOf, e.g. 55 becomes "55".
        params.put("comment_id", String.valueOf(mCommentId));
        params.put("access_token", String.valueOf(mAccessToken));
    }

    @Override
    protected void toHttpRequestHeader(Map<String, String> header) {}

    @Override
    protected String toHttpType() {
        return "JSON";
    }

}
