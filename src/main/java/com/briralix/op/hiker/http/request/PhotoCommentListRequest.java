/*
 * Builds a GET request for comments on a photo nested under a trail and a trail log. The three ids
 * are sent as strings under keys matching the three URL placeholders. page and page_size are added
 * only when non-negative.
 */
package com.briralix.op.hiker.http.request;

import com.briralix.op.hiker.http.HttpRequest;

import java.util.Map;

public class PhotoCommentListRequest extends HttpRequest {

    private static final String URL = "/rest/v1/trail/{trail_id}/trailog/{trailog_id}/photo/{photo_id}/comments";

    private long mTrailId;
    private long mTrailLogId;
    private long mPhotoId;
    private int mPageIndex = -1;
    private int mPageSize = -1;

    /**
     * Negative paging arguments are dropped here, leaving the -1 sentinel that toHttpRequestParams
     * uses to skip a key. For example, pageIndex -1 and pageSize 20 sends page_size "20" and no
     * page.
     */
    public PhotoCommentListRequest(long trailId, long trailLogId, long photoId, int pageIndex,
            int pageSize) {
        mTrailId = trailId;
        mTrailLogId = trailLogId;
        mPhotoId = photoId;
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
        params.put("trailog_id", String.valueOf(mTrailLogId));
        params.put("photo_id", String.valueOf(mPhotoId));
        // Paging values are converted to strings here, unlike requests that put boxed Integers.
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
