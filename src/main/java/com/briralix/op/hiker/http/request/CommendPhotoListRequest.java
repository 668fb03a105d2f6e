/*
 * Describes a GET for a user's favourite pictures with paging that is left out when not given. The
 * single constructor takes the user id, page index and page size, and drops negative page values
 * by leaving the -1 default in place.
 */
package com.briralix.op.hiker.http.request;

import com.briralix.op.hiker.http.HttpRequest;

import java.util.Map;

public class CommendPhotoListRequest extends HttpRequest {
    private static final String URL = "/rest/v1/favorite/pictures";

    private long mUserId;
    private int mPageIndex = -1;
    private int mPageSize = -1;

    /**
     * There is no one-argument form here, so pass -1 for either page value to omit it from the
     * request.
     */
    public CommendPhotoListRequest(long userId, int pageIndex, int pageSize) {
        mUserId = userId;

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

        // A value of 3 becomes cur_page "3"; the -1 default fails this test and adds nothing.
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
