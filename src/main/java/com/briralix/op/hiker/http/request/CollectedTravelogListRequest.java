/*
 * Describes a GET to the favorite logs endpoint for one user with optional paging, in the same
 * shape as the activity version. -1 in the page fields means not given; negative constructor
 * arguments leave them at -1, and only set fields become cur_page and page_size.
 */
package com.briralix.op.hiker.http.request;

import com.briralix.op.hiker.http.HttpRequest;

import java.util.Map;

public class CollectedTravelogListRequest extends HttpRequest {
    private static final String URL = "/rest/v1/favorite/logs";
    
    private long mUserId;
    private int mPageIndex = -1;
    private int mPageSize = -1;
    
    public CollectedTravelogListRequest(long userId) {
        mUserId = userId;
    }
    
    public CollectedTravelogListRequest(long userId, int pageIndex, int pageSize) {
        // Chains to the one-argument constructor so mUserId is set before the paging checks run.
        this(userId);
        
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
        
        // With pageIndex 0 and pageSize 10, both keys are sent, as "0" and "10"; with the
        // one-argument constructor neither key appears.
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
