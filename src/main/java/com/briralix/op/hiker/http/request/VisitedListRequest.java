/*
 * Builds a paged GET request for the trails a user has visited. The constructor stores all three
 * values. toHttpRequestParams sends user_id as a boxed Long, and the page and page size as
 * Strings.
 */
package com.briralix.op.hiker.http.request;

import com.briralix.op.hiker.http.HttpRequest;

import java.util.Map;

public class VisitedListRequest extends HttpRequest {

	private static final String URL = "/rest/v1/trails/visited";

    private long mUserId;
    private int mPage;
    private int mPageSize;

	public VisitedListRequest(long userId, int page, int pageSize) {
		this.mUserId = userId;
		this.mPage = page;
		this.mPageSize = pageSize;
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
		params.put("user_id", mUserId);
		// Here the page key is cur_page rather than page. Values have no range checks, so 0 or
		// negative numbers go out as given.
		params.put("cur_page", String.valueOf(mPage));
		params.put("page_size", String.valueOf(mPageSize));
	}

	@Override
    protected void toHttpRequestHeader(Map<String, String> header) {
    }
}
