/*
 * Builds a GET request for a user's orders list. The token and user id are always put, while
 * cur_page and page_size appear only when they were set to non-negative values.
 */
package com.briralix.op.hiker.http.request;

import com.briralix.op.hiker.http.HttpRequest;

import java.util.Map;

public class JoinedActivityListRequest extends HttpRequest {
    private static final String URL = "/rest/v3/user/{user_id}/orders";

    private String mAccessToken;
    private long mUserId;
    private int mPageIndex = -1;
    private int mPageSize = -1;

    /**
     * Leaves the token null and paging at the -1 sentinel, so a request built this way puts a null
     * access_token value and no paging keys.
     */
    public JoinedActivityListRequest(long userId) {
        this.mUserId = userId;
    }

    /**
     * Chains to the one-argument constructor, then stores the token and filters out negative
     * paging. For example, (token, 7, -1, 10) keeps page at -1 and size at 10.
     */
    public JoinedActivityListRequest(String accessToken, long userId, int pageIndex, int pageSize) {
        this(userId);
        this.mAccessToken = accessToken;
        if (pageIndex >= 0) {
            mPageIndex = pageIndex;
        }
        if (pageSize >= 0) {
            mPageSize = pageSize;
        }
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
        params.put("user_id", String.valueOf(mUserId));
        // With the example above, only page_size "10" is added.
        if (mPageIndex >= 0) {
            params.put("cur_page", String.valueOf(mPageIndex));
        }
        if (mPageSize >= 0) {
            params.put("page_size", String.valueOf(mPageSize));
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
