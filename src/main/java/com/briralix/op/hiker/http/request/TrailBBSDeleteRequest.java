/*
 * Describes a form-encoded POST that deletes one bbs post. The post is identified by a post_id key
 * that matches the placeholder in the path and is sent with the access token.
 */
package com.briralix.op.hiker.http.request;

import com.briralix.op.hiker.http.HttpRequest;

import java.util.Map;

public class TrailBBSDeleteRequest extends HttpRequest {

    private static final String URL = "/rest/v1/bbs/posts/{post_id}/delete";

    private String mAccessToken;
    private long mBBSId;

    public TrailBBSDeleteRequest(long bbsId, String accessToken) {
        this.mAccessToken = accessToken;
        this.mBBSId = bbsId;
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
        // The long id is written as decimal text, so 1001 becomes "1001", while the token is put
        // as given.
        params.put("post_id", String.valueOf(mBBSId));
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
