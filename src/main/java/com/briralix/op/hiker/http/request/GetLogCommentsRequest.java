/*
 * Builds a GET request for one page of comments on a travelog. It sends no access token: only the
 * travelog id, as a string under the key matching {travelog_id}, plus the paging values.
 */
package com.briralix.op.hiker.http.request;

import com.briralix.op.hiker.http.HttpRequest;

import java.util.Map;

public class GetLogCommentsRequest extends HttpRequest {

    private static final String URL = "/rest/v1/travelog/{travelog_id}/comments";

    private long travelogId;

    private int page;

    private int pageSize;

    /**
     * Unlike requests that keep a -1 sentinel, page and pageSize are stored unfiltered. Negative
     * values therefore reach the params unchanged.
     */
    public GetLogCommentsRequest(long travelogId, int page, int pageSize) {
        this.travelogId = travelogId;
        this.page = page;
        this.pageSize = pageSize;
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
        params.put("travelog_id", String.valueOf(travelogId));
        // The paging values are boxed Integers, not strings.
        params.put("page", page);
        params.put("page_size", pageSize);
    }

    @Override
    protected void toHttpRequestHeader(Map<String, String> header) {

    }

    @Override
    protected String toHttpType() {
        return "JSON";
    }

}
