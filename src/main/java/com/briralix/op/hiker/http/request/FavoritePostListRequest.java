/*
 * Builds a GET request for a user's favorite posts. Paging keys are sent only for non-negative
 * values, and the access token is added only for roles other than TRAVLER.
 */
package com.briralix.op.hiker.http.request;

import com.briralix.op.hiker.HiKingApp;
import com.briralix.op.hiker.http.HttpRequest;

import java.util.Map;

public class FavoritePostListRequest extends HttpRequest {

    private static final String URL = "/rest/v1/favorite/posts";

    private int mPageIndex = -1;
    private int mPageSize = -1;

    private long mUserId;

    public FavoritePostListRequest(long userId) {
        this.mUserId = userId;
    }

    /**
     * Chains to the one-argument constructor to set the user id. It then accepts only non-negative
     * paging values, so a negative argument leaves the -1 sentinel in place.
     */
    public FavoritePostListRequest(long userId, int pageIndex, int pageSize) {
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
        // The sentinel check decides which keys appear. For example, (42, -1, 20) gives user_id
        // "42" and page_size "20", with no cur_page.
        if (mPageIndex >= 0) {
            params.put("cur_page", String.valueOf(mPageIndex));
        }
        if (mPageSize >= 0) {
            params.put("page_size", String.valueOf(mPageSize));
        }
        // The token is not stored in the request. It is looked up from the app's current profile
        // each time params are built.
        if (HiKingApp.getRole() != HiKingApp.Role.TRAVLER) {
            params.put("access_token", HiKingApp.getAccessToken(HiKingApp.getProfileID()));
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
