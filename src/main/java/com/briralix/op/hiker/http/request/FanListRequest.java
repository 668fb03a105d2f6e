/*
 * Builds a GET request for a user's fan list. The URL carries a {user_id} placeholder, and
 * toHttpRequestParams fills a key of the same name along with the access token and the paging
 * values.
 */
package com.briralix.op.hiker.http.request;

import com.briralix.op.hiker.http.HttpRequest;

import java.util.Map;

public class FanListRequest extends HttpRequest {

    private static final String URL = "/rest/v1/user/{user_id}/fans";

    private long profileId;
    private String accessToken;

    /**
     * The -1 defaults are always overwritten by the constructor, so whatever page values the
     * caller passes are sent, negatives included.
     */
    private int mPageIndex = -1;
    private int mPageSize = -1;

    public FanListRequest(long profileId, String accessToken, int pageIndex, int pageSize) {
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
        params.put("user_id", String.valueOf(profileId));
        params.put("access_token", accessToken);
        // page and page_size go in as boxed Integers, while user_id is converted to a String.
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
