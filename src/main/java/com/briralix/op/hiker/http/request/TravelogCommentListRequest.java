/*
 * Builds a paged GET request for comments on one trail log. It has the same URL template as
 * TravelogCommentRequest but uses GET. The constructor keeps -1 for any negative paging argument.
 * toHttpRequestParams always sends trail_id and trailog_id as Strings, matching the two URL
 * placeholders, and sends page and page_size only when they are not -1.
 */
package com.briralix.op.hiker.http.request;

import com.briralix.op.hiker.http.HttpRequest;

import java.util.Map;

public class TravelogCommentListRequest extends HttpRequest {
    private static final String URL = "/rest/v1/trail/{trail_id}/trailog/{trailog_id}/comments";

    private long mTrailId;
    private long mTrailLogId;
    private int mPageIndex = -1;
    private int mPageSize = -1;

    public TravelogCommentListRequest(long trailId, long trailLogId, int pageIndex, int pageSize) {
        mTrailId = trailId;
        mTrailLogId = trailLogId;

        // Example: arguments (5, 12, -1, 20) leave mPageIndex at -1, so only page_size "20" is
        // added besides the two ids.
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
        params.put("trailog_id", String.valueOf(mTrailLogId));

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
