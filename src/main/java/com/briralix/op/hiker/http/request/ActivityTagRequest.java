/*
 * Describes a JSON GET of the v2 searchtags resource with no parameters.
 * ActivityHotAreaListRequest uses the same path but adds types=dests.
 */
package com.briralix.op.hiker.http.request;

import com.briralix.op.hiker.http.HttpRequest;

import java.util.Map;

public class ActivityTagRequest extends HttpRequest{

	private final static String URL = "/rest/v2/activity/searchtags";
	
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
		
	}

	@Override
	protected void toHttpRequestHeader(Map<String, String> header) {
		
	}

	@Override
	protected String toHttpType() {
		return "JSON";
	}

}
