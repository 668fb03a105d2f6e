/*
 * Builds a paged GET request for the forum posts a user has marked as favourite. The constructor
 * stores the token, the user id and the int paging values widened to long. toHttpRequestParams
 * puts all four, each numeric value as a boxed Long.
 */
package com.briralix.op.hiker.http.request;

import com.briralix.op.hiker.http.HttpRequest;

import java.util.Map;

public class UserFavoriteBBSListRequest extends HttpRequest {
    private static final String URL = "/rest/v1/favorite/bbs/posts";
    
    private String mAccessToken;
    private long mUserId;
    private long mPageIndex;
    private long mPageSize;    
    
    public UserFavoriteBBSListRequest(String accessToken, long userId, int pageIndex, int pageSize) {
        this.mAccessToken = accessToken;
        this.mPageIndex = pageIndex;
        this.mPageSize = pageSize;
        this.mUserId = userId;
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
          // The URL template has no {user_id} placeholder; the id is still put into params, as a
          // Long rather than a String.
          params.put("user_id", mUserId);
          params.put("access_token", mAccessToken);
          params.put("page", mPageIndex);
          params.put("page_size", mPageSize);
    }

    @Override
    protected void toHttpRequestHeader(Map<String, String> header) {
    }
}
