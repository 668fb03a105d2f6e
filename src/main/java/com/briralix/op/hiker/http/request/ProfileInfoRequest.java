/*
 * Describes a JSON-type GET for one user's profile, addressed by a user_id key that matches the
 * path placeholder. The access token is attached only when the caller supplies one.
 */
package com.briralix.op.hiker.http.request;

import android.text.TextUtils;

import com.briralix.op.hiker.http.HttpRequest;

import java.util.Map;

public class ProfileInfoRequest extends HttpRequest {

    private static final String URL = "/rest/v1/user/{user_id}";

    private long mUserId;
    private String accessToken;

    public ProfileInfoRequest(long userId, String accessToken) {
        mUserId = userId;
        this.accessToken = accessToken;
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
        // TextUtils.isEmpty is true for both null and "", so a lookup without a token sends only
        // user_id and never an empty or null token.
        if (!TextUtils.isEmpty(accessToken)) {
            params.put("access_token", accessToken);
        }
    }

    @Override
    protected void toHttpRequestHeader(Map<String, String> header) {

    }

    @Override
    protected String toHttpType() {
        return "JSON";
    }

}
