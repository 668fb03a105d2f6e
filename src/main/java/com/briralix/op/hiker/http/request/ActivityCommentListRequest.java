/*
 * Describes a paged JSON GET of the comments on one activity. The constructor captures the
 * activity id, page number and page size. toHttpRequestParams converts all three to strings under
 * activity_id, page and page_size.
 */
package com.briralix.op.hiker.http.request;

import com.briralix.op.hiker.http.HttpRequest;

import java.util.Map;

public class ActivityCommentListRequest extends HttpRequest{

    /**
     * The {activity_id} placeholder has the same name as the activity_id parameter.
     */
    private final static String URL = "/rest/v3/activity/{activity_id}/comments";
    
    private long mActivityId;
    private int mPage;
    private int mPageSize;
    
    public ActivityCommentListRequest(long activityId, int page, int pageSize)
    {
        this.mActivityId = activityId;
        this.mPage = page;
        this.mPageSize = pageSize;
    }
    
    @Override
    protected String toRequestURL()
    {
        return URL;
    }

    @Override
    protected String toHttpMethod()
    {
        return "GET";
    }

    @Override
    protected void toHttpRequestParams(Map<String, Object> params)
    {
        // Values are not checked, so a page of 0 or a negative size is sent as text. For example,
        // page 2 with size 20 gives page="2" and page_size="20".
        params.put("activity_id", String.valueOf(mActivityId));
        params.put("page", String.valueOf(mPage));
        params.put("page_size", String.valueOf(mPageSize));
    }

    @Override
    protected void toHttpRequestHeader(Map<String, String> header)
    {
        
    }

    @Override
    protected String toHttpType()
    {
        return "JSON";
    }

}
