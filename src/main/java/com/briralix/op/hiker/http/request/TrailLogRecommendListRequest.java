/*
 * Describes a JSON-type GET for recommended travel logs, selected by a numeric type. When the
 * object is built with the paging constructor, it also sends a page and a page size.
 */
package com.briralix.op.hiker.http.request;

import com.briralix.op.hiker.http.HttpRequest;

import java.util.Map;

public class TrailLogRecommendListRequest extends HttpRequest {

    private static final String URL = "/rest/v1/travelog/recommends";

    /**
     * This field defaults to 19, and both the no-argument constructor and the paging constructor
     * also end up with 19.
     */
    private int mType = 19;

    /**
     * Only the paging constructor sets this flag. It decides whether page and page_size are sent,
     * so the other constructors send only the type.
     */
    private boolean mNeedPageSize = false;
    // It will used if 'mNeedPageSize' is true
    private int mPage;

    // It will used if 'mNeedPageSize' is true
    private int mPageSize;

    public TrailLogRecommendListRequest(int type) {
        this.mType = type;
    }

    public TrailLogRecommendListRequest(int page, int pageSize) {
        this.mType = 19;
        this.mPage = page;
        this.mPageSize = pageSize;
        mNeedPageSize = true;
    }

    public TrailLogRecommendListRequest() {
        this(19);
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
        params.put("type", String.valueOf(mType));
        // For example, new TrailLogRecommendListRequest(2, 10) sends type "19", page "2" and
        // page_size "10", while new TrailLogRecommendListRequest(5) sends only type "5".
        if (mNeedPageSize) {
            params.put("page", String.valueOf(mPage));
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
