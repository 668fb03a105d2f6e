package com.briralix.op.hiker.http.request;

import com.briralix.op.hiker.http.HttpRequest;

import java.util.Map;

/**
 * Fetches one page of the users a profile follows.
 */
public class FollowListRequest extends HttpRequest {

    private static final String URL = "/rest/v1/user/{user_id}/follows";

    private long profileId;
    private String accessToken;

    private int mPageIndex = -1;
    private int mPageSize = -1;

    public FollowListRequest(long profileId, String accessToken, int pageIndex, int pageSize) {
        this.profileId = profileId;
        this.accessToken = accessToken;
        this.mPageIndex = pageIndex;
        this.mPageSize = pageSize;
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
        // The key matches the {user_id} placeholder in URL.
        params.put("user_id", String.valueOf(profileId));
        params.put("access_token", accessToken);
        // Page and size go in unchecked and as Integer objects rather than strings, so negative
        // values reach the request as given.
        params.put("page", mPageIndex);
        params.put("page_size", mPageSize);
    }

    @Override
    protected void toHttpRequestHeader(Map<String, String> header) {

    }

    @Override
    protected String toHttpType() {
        return "JSON";
    }

}
