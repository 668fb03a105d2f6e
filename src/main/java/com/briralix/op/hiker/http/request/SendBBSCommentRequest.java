/*
 * Describes a form-encoded POST that adds a comment to a bbs post and carries the post id, the
 * comment text, a parent id and an access token.
 */
package com.briralix.op.hiker.http.request;

import com.briralix.op.hiker.http.HttpRequest;

import java.util.Map;

public class SendBBSCommentRequest extends HttpRequest {

    private static final String URL = "/rest/v1/bbs/posts/{post_id}/comment";

    private long bbsId;
    private String comment;
    private long parentId;
    private String accessToken;

    public SendBBSCommentRequest(long bbsId, String comment, long parentId, String accessToken) {
        this.bbsId = bbsId;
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
        // The bbs id fills the post_id key named in the path template. The comment text is sent
        // under content, whereas the travelog comment request uses the key comment.
        params.put("post_id", String.valueOf(bbsId));
        // String.valueOf turns a null token or comment into the text null, so every key is always
        // present.
        params.put("access_token", String.valueOf(accessToken));
        params.put("content", String.valueOf(comment));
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
