/*
 * Describes a JSON GET to the v3 prize/verify path that sends a prize code with an activity id. No
 * access token is included.
 */
package com.briralix.op.hiker.http.request;

import com.briralix.op.hiker.http.HttpRequest;

import java.util.Map;

public class ActivityRegCouponRequest extends HttpRequest{
	private final static String URL = "/rest/v3/prize/verify";
	private long activityId;
	private String prizeCode;
	public ActivityRegCouponRequest(long activityId,String prizeCode){
		this.activityId = activityId;
		this.prizeCode = prizeCode;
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
		// activity_id goes in here as a boxed Long, while most requests in this package send it as
		// a string.
		params.put("activity_id", activityId);
	    params.put("prize_code", prizeCode);
	}

	@Override
	protected void toHttpRequestHeader(Map<String, String> header) {

	}

}
