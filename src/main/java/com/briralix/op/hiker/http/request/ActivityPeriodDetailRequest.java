/*
 * Describes a JSON GET of one period of one activity, sent with the caller's access token. The
 * path holds two placeholders. Both ids are added as strings under keys with the same names as
 * those placeholders.
 */
package com.briralix.op.hiker.http.request;

import com.briralix.op.hiker.http.HttpRequest;

import java.util.Map;

public class ActivityPeriodDetailRequest extends HttpRequest {
	
	private final static String URL = "/rest/v3/activity/{activity_id}/period/{period_id}";
	private long mActivityId;
	private long mPeriodId;
	private String mAccessToken;
	
	public ActivityPeriodDetailRequest(long activityId,long periodId,String accessToken){
		mActivityId = activityId;
		mPeriodId = periodId;
		mAccessToken = accessToken;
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
		// For example, activity 7 and period 3 give activity_id="7" and period_id="3".
		params.put("activity_id", String.valueOf(mActivityId));
        params.put("period_id", String.valueOf(mPeriodId));
        params.put("access_token", mAccessToken);
	}

	@Override
	protected void toHttpRequestHeader(Map<String, String> header) {

	}

	@Override
	protected String toHttpType() {
		return "JSON";
	}

}
