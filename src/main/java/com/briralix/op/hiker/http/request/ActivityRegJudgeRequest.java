/*
 * Describes a JSON GET of the v1 reguserinfo resource for one activity, sent with the caller's
 * access token. The constructor's two strings are copied into the parameters unchanged.
 */
package com.briralix.op.hiker.http.request;

import com.briralix.op.hiker.http.HttpRequest;

import java.util.Map;

public class ActivityRegJudgeRequest extends HttpRequest{
	private final static String URL = "/rest/v1/activity/{activity_id}/reguserinfo";
	
	/**
	 * Held as a String, unlike the long ids of the v3 requests, so it is sent exactly as the
	 * caller built it.
	 */
	private String activityId;
	private String accessToken;
	
	public ActivityRegJudgeRequest(String activityId, String accessToken)
	{
		this.activityId = activityId;
		this.accessToken = accessToken;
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
		params.put("activity_id", activityId);
		params.put("access_token", accessToken);
	}

	@Override
	protected void toHttpRequestHeader(Map<String, String> header) {
		
	}

	@Override
	protected String toHttpType() {
		return "JSON";
	}

}
