/*
 * Builds a paged GET request for the forum posts written by one user. The constructor widens the
 * int page arguments into long fields. toHttpRequestParams sends user_id as a String matching the
 * URL placeholder, with page and page_size as boxed Long values.
 */
package com.briralix.op.hiker.http.request;

import com.briralix.op.hiker.http.HttpRequest;

import java.util.Map;

public class UserBBSListRequest extends HttpRequest {
	private static final String URL = "/rest/v1/bbs/posts/user/{user_id}";

	private String mAccessToken;
	private long mUserId;
	private long mPageIndex;
	private long mPageSize;

	public UserBBSListRequest(String accessToken, long userId, int pageIndex,
			int pageSize) {

		this.mAccessToken = accessToken;
		this.mPageIndex = pageIndex;
		this.mPageSize = pageSize;
		this.mUserId = userId;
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
		params.put("user_id", String.valueOf(mUserId));
		// There is no paging sentinel here; the token and both page values are sent as given,
		// including a null token or negative numbers.
		params.put("access_token", mAccessToken);
		params.put("page", mPageIndex);
		params.put("page_size", mPageSize);
	}
	
	@Override
    protected void toHttpRequestHeader(Map<String, String> header) {
    }
}
