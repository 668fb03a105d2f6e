/*
 * Describes a JSON-type GET for a page of broadcasts that carries the caller's access token.
 */
package com.briralix.op.hiker.http.request;

import com.briralix.op.hiker.http.HttpRequest;

import java.util.Map;

public class PostLiveRequest extends HttpRequest {
    private static final String URL = "/rest/v1/broadcasts";

    private String mAccessToken;
    private long mPageIndex;
    private long mPageSize;

    /**
     * The int page index and page size widen into the long fields without any loss.
     */
    public PostLiveRequest(String accessToken, int pageIndex, int pageSize) {
        mAccessToken = accessToken;
        mPageIndex = pageIndex;
        mPageSize = pageSize;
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
        params.put("access_token", mAccessToken);
        // Here the page values go into the map as boxed Long objects rather than decimal strings,
        // while the token is put as given.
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
