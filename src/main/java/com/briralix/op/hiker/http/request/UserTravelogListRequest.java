/*
 * Builds a GET request for one user's travel logs. It puts the stored id as a String under
 * user_id, the URL placeholder's name, and adds no other params or headers.
 */
package com.briralix.op.hiker.http.request;

import com.briralix.op.hiker.http.HttpRequest;

import java.util.Map;

public class UserTravelogListRequest extends HttpRequest {

    /**
     * This field is package-visible and non-final, so any class in this package can reassign it,
     * which changes every instance.
     */
    static String url="/rest/v1/travelog/user/{user_id}";
    private long userId;
    
    public UserTravelogListRequest(long userId) {
        this.userId = userId;
    }
    @Override
    protected String toRequestURL() {
        return url;
    }

    @Override
    protected String toHttpMethod() {
        return "GET";
    }

    @Override
    protected String toHttpType() {
        return "JSON";
    }

    @Override
    protected void toHttpRequestParams(Map<String, Object> params) {
        params.put("user_id", String.valueOf(userId));

    }

    @Override
    protected void toHttpRequestHeader(Map<String, String> header) {
    }

}
