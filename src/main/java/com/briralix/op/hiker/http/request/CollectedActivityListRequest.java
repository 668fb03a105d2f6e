/*
 * Describes a GET for a user's favourite activities with optional paging. The paging fields start
 * at -1, meaning unset; the three-argument constructor keeps only non-negative values, and
 * toHttpRequestParams adds cur_page and page_size only when they are set, so the one-argument form
 * sends just user_id.
 */
package com.briralix.op.hiker.http.request;

import com.briralix.op.hiker.http.HttpRequest;

import java.util.Map;

public class CollectedActivityListRequest extends HttpRequest {
    private static final String URL = "/rest/v3/favorite/activities";
    
    private long mUserId;
    /**
     * -1 marks an unset value, and any negative input is treated the same way.
     */
    private int mPageIndex = -1;
    private int mPageSize = -1;
    
    public CollectedActivityListRequest(long userId) {
        mUserId = userId;
    }
    
    public CollectedActivityListRequest(long userId, int pageIndex, int pageSize) {
        this(userId);
        
        // Zero passes this check and is sent. For example, (7, -2, 20) sends user_id "7" and
        // page_size "20" but no cur_page.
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
        params.put("user_id", String.valueOf(mUserId));
        
        if (mPageIndex >= 0) {
            params.put("cur_page", String.valueOf(mPageIndex));
        }
        
        if (mPageSize >= 0) {
            params.put("page_size", String.valueOf(mPageSize));
        }
    }

    @Override
    protected void toHttpRequestHeader(Map<String, String> header) {}

    @Override
    protected String toHttpType() {
        return "JSON";
    }

}
