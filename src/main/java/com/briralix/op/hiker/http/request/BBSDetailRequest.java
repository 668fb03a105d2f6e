/*
 * Describes a GET for a single BBS post's details with JSON type, sending the post id and the
 * access token the constructor captured.
 */
package com.briralix.op.hiker.http.request;

import com.briralix.op.hiker.http.HttpRequest;

import java.util.Map;

public class BBSDetailRequest extends HttpRequest{
    private static final String URL = "/rest/v1/bbs/posts/{post_id}";
    private String mAccessToken;
    private long mBBSId;
    
    /**
     * The token comes before the post id here, the reverse of BBSCommentRequest; the differing
     * types keep swapped arguments from compiling.
     */
    public BBSDetailRequest(String accessToken, long bbsId) {
        mAccessToken=accessToken;
        mBBSId=bbsId;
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
        // The id becomes text under post_id, the same name as the {post_id} placeholder.
        params.put("post_id", String.valueOf(mBBSId));
        params.put("access_token", mAccessToken);
    }

    @Override
    protected void toHttpRequestHeader(Map<String, String> header) {}

    @Override
    protected String toHttpType() {
        return "JSON";
    }

}
