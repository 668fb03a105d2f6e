/*
 * Describes a form-encoded POST that deletes one bbs comment. The comment is identified by a
 * comment_id key that matches the path placeholder and is sent with an access token.
 */
package com.briralix.op.hiker.http.request;

import com.briralix.op.hiker.http.HttpRequest;

import java.util.Map;

public class TrailBBSCommentDeleteRequest extends HttpRequest {

    private static final String URL = "/rest/v1/bbs/comments/{comment_id}/delete";

    private String mAccessToken;
    private long mBBSCommentId;

    /**
     * The comment id comes first in the arguments. The id is later sent as decimal text, while the
     * token is put unchanged, so a null token is not converted.
     */
    public TrailBBSCommentDeleteRequest(long bbsCommentId, String accessToken) {
        this.mAccessToken = accessToken;
        this.mBBSCommentId = bbsCommentId;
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
        params.put("comment_id", String.valueOf(mBBSCommentId));
        params.put("access_token", mAccessToken);
    }

    @Override
    protected void toHttpRequestHeader(Map<String, String> header) {

    }

    @Override
    protected String toHttpType() {
        return "FORM";
    }

}
