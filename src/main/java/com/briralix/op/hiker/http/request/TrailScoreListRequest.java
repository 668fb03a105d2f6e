/*
 * Builds a paged GET request for a trail's score list. Both constructors record the trail id, and
 * the paging fields keep the sentinel -1 unless given a non-negative value. toHttpRequestParams
 * always sends trail_id and adds page and page_size only for fields that are not -1.
 */
package com.briralix.op.hiker.http.request;

import com.briralix.op.hiker.http.HttpRequest;

import java.util.Map;

public class TrailScoreListRequest extends HttpRequest {
    private static final String URL = "/rest/v1/trail/{trail_id}/score";

    private long mTrailId;
    /**
     * -1 marks "not set"; the second constructor leaves a field at -1 for any negative argument,
     * and the one-argument constructor leaves both at -1.
     */
    private int mPageIndex = -1;
    private int mPageSize = -1;
    
    public TrailScoreListRequest(long trailId) {
        mTrailId = trailId;
    }

    public TrailScoreListRequest(long trailId, int pageIndex, int pageSize) {
        mTrailId = trailId;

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
    protected String toHttpType() {
        return "JSON";
    }

    @Override
    protected void toHttpRequestParams(Map<String, Object> params) {
        params.put("trail_id", String.valueOf(mTrailId));

        // Example: new TrailScoreListRequest(7, 0, -5) sends trail_id "7" and page "0", but no
        // page_size.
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

}
