/*
 * Describes a FORM POST that deletes one travelog post by id, sending the access token and the
 * post id.
 */
package com.briralix.op.hiker.http.request;

import com.briralix.op.hiker.http.HttpRequest;

import java.util.Map;

public class DeletePostRequest extends HttpRequest {
    private static final String URL = "/rest/v1/travelog/post/{post_id}/delete";
    
    private String accessToken;
    private long postId;
    
    /**
     * Token first, then post id; DeleteBroadcastRequest takes them the other way round.
     */
    public DeletePostRequest(String accessToken, long postId) {
        this.accessToken = accessToken;
        this.postId = postId;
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
    protected String toHttpType() {
        return "FORM";
    }

    @Override
    protected void toHttpRequestParams(Map<String, Object> params) {
        params.put("access_token", accessToken);
        // The id is sent as text under post_id, the name of the URL placeholder.
        params.put("post_id", String.valueOf(postId));
    }

    @Override
    protected void toHttpRequestHeader(Map<String, String> header) {
        
    }
}
