/*
 * Builds a GET request for a user's contacts. Its only parameters are the user id, sent as a
 * string under the key matching the {user_id} placeholder, and the access token.
 */
package com.briralix.op.hiker.http.request;

import com.briralix.op.hiker.http.HttpRequest;

import java.util.Map;

public class GetContactPeopleRequest extends HttpRequest {

    private static final String URL = "/rest/v1/user/{user_id}/contacts";

    private long mUserId;
    private String mAccessToken;

    /**
     * Stores both values unchecked; they are read only when params are built.
     */
    public GetContactPeopleRequest(long userId, String accessToken) {
        this.mUserId = userId;
        this.mAccessToken = accessToken;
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
        params.put("user_id", String.valueOf(mUserId));
        params.put("access_token", mAccessToken);
    }

    @Override
    protected void toHttpRequestHeader(Map<String, String> header) {
    }

    @Override
    protected String toHttpType() {
        return "JSON";
    }
}
