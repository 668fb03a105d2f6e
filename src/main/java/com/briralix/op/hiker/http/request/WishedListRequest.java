/*
 * Describes a paged GET request for a user's favorite trails, sent as JSON. HttpRequest calls the
 * overriding hooks to get the path, method, body type and parameters, and toHttpRequestParams adds
 * its values to the shared common parameter map.
 */
package com.briralix.op.hiker.http.request;

import com.briralix.op.hiker.http.HttpRequest;

import java.util.Map;

public class WishedListRequest extends HttpRequest {
    
    private static final String URL = "/rest/v1/favorite/trails";
    
    private long mUserId;
    private int mPage;
    private int mPageSize;
    
    public WishedListRequest(long userId, int page, int pageSize) {
        mUserId = userId;
        mPage = page;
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
    protected void toHttpRequestParams(Map<String, Object> commonParamsMap) {
        // The user id goes in as a boxed long, while the page number and page size are sent as
        // strings.
        commonParamsMap.put("user_id", mUserId);
        commonParamsMap.put("cur_page", String.valueOf(mPage));
        commonParamsMap.put("page_size", String.valueOf(mPageSize));
    }

    @Override
    protected void toHttpRequestHeader(Map<String, String> map) {
        
    }

    @Override
    protected String toHttpType() {
        return "JSON";
    }
}
