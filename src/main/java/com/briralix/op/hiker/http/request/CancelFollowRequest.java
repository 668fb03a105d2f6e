/*
 * Describes a FORM POST that unfollows one user, identified by the profile id from the
 * constructor, sent together with the access token.
 */
package com.briralix.op.hiker.http.request;

import com.briralix.op.hiker.http.HttpRequest;

import java.util.Map;

public class CancelFollowRequest extends HttpRequest {

    /**
     * The {user_id} placeholder matches the user_id key, which is filled from profileId.
     */
    private static final String URL = "/rest/v1/user/{user_id}/unfollow";

    private long profileId;
    private String accessToken;
    
    public CancelFollowRequest(long profileId, String accessToken) {
        this.profileId = profileId;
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
    protected String toHttpType() {
        return "FORM";
    }

    @Override
    protected void toHttpRequestParams(Map<String, Object> params) {
        // String.valueOf turns the long into decimal text, e.g. 1007 becomes "1007".
        params.put("user_id", String.valueOf(profileId));
        params.put("access_token", accessToken);
    }

    @Override
    protected void toHttpRequestHeader(Map<String, String> header) {
        
    }
}
