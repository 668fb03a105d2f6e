/*
 * Builds a GET request for a page of trails of one trail type. The constructor stores all four
 * arguments unchanged and toHttpRequestParams copies them into params. The type id is converted to
 * a String, but page and page_size go in as boxed Integer values.
 */
package com.briralix.op.hiker.http.request;

import com.briralix.op.hiker.http.HttpRequest;

import java.util.Map;

public class TrailTopicDetailRequest extends HttpRequest {

    private static final String URL = "/rest/v1/trail/type/{type_id}";

    private long mTypeId;
    private int mPage;
    private int mPageSize;
    private String mAccessToken;

    public TrailTopicDetailRequest(long typeId, int page, int pageSize, String accessToken) {
        mTypeId = typeId;
        mPage = page;
        mPageSize = pageSize;
        mAccessToken = accessToken;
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
    protected String toHttpType() {
        return "JSON";
    }

    @Override
    protected void toHttpRequestParams(Map<String, Object> params) {
        params.put("type_id", String.valueOf(mTypeId));
        params.put("page", mPage);
        params.put("page_size", mPageSize);
        // The token is put even when it is null or empty; there is no emptiness check here.
        params.put("access_token", mAccessToken);
    }

    @Override
    protected void toHttpRequestHeader(Map<String, String> header) {
    }
}
