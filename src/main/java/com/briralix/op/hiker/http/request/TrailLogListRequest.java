/*
 * Describes a JSON-type GET for the travel logs of one trail, with optional paging. The trail id
 * fills the trail_id key, which matches the path placeholder.
 */
package com.briralix.op.hiker.http.request;

import com.briralix.op.hiker.http.HttpRequest;

import java.util.Map;

public class TrailLogListRequest extends HttpRequest {

    private static final String URL = "/rest/v1/travelog/trail/{trail_id}";

    private long mTrailId;
    /**
     * The value -1 means unset. Both page fields stay at -1 unless a non-negative value is given,
     * and the params hook sends only values that are non-negative.
     */
    private int mPageIndex = -1;
    private int mPageSize = -1;
    
    public TrailLogListRequest(long trailId) {
        this.mTrailId = trailId;
    }

    /**
     * A negative index or size is ignored field by field. For example, (5, -3, 20) keeps the index
     * unset and sends trail_id "5" and page_size "20" with no page key.
     */
    public TrailLogListRequest(long trailId, int pageIndex, int pageSize) {
        this.mTrailId = trailId;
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
        params.put("trail_id", String.valueOf(mTrailId));
        if (mPageIndex >= 0) {
            params.put("page", String.valueOf(mPageIndex));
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
