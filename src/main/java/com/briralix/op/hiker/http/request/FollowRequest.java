/*
 * POSTs a follow action as form data. The target profile id is sent as a string under user_id, the
 * key matching the URL placeholder, and the access token is sent alongside it.
 */
package com.briralix.op.hiker.http.request;

import com.briralix.op.hiker.http.HttpRequest;

import java.util.Map;

public class FollowRequest extends HttpRequest {

    private static final String URL = "/rest/v1/user/{user_id}/follow";

    private long profileId;
    private String accessToken;

    /**
     * Both values are stored as given and are read only when toHttpRequestParams runs. No headers
     * are added.
     */
    public FollowRequest(long profileId, String accessToken) {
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
        params.put("user_id", String.valueOf(profileId));
        params.put("access_token", accessToken);
    }

    @Override
    protected void toHttpRequestHeader(Map<String, String> header) {

    }

}
