/*
 * Describes a JSON-type GET for one page of trails, filtered by an area id and a search string. It
 * also sends an access token and, when the value is non-negative, a search_in value.
 */
package com.briralix.op.hiker.http.request;

import com.briralix.op.hiker.http.HttpRequest;

import java.util.Map;

public class TrailListRequest extends HttpRequest {

    private static final String URL = "/rest/v2/trails";

    private String mAreaId;
    private String mSearch;
    private int mPage;
    private int mPageSize;
    private String mAccessToken;
    /**
     * This field starts at -1, but the constructor always overwrites it, so a caller must pass a
     * negative searchIn to leave search_in out of the request.
     */
    private int mSearchIn = -1;

    public TrailListRequest(String areaId, String search, String hotArea, long crowd, long trait,
            int page, int pageSize, String accessToken, int searchIn) {
        this.mAreaId = areaId;
        this.mSearch = search;
        this.mPage = page;
        this.mPageSize = pageSize;
        this.mAccessToken = accessToken;
        this.mSearchIn = searchIn;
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
        // The area, search and token strings are put as given, so null values reach the map
        // unchecked. The page values become decimal text.
        params.put("area_id", mAreaId);
        params.put("search", mSearch);
        params.put("page", String.valueOf(mPage));
        params.put("page_size", String.valueOf(mPageSize));
        params.put("access_token", mAccessToken);

        // For example, a searchIn of 0 sends search_in as "0", while -1 leaves the key out
        // entirely.
        if (mSearchIn >= 0) {
            params.put("search_in", String.valueOf(mSearchIn));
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
