/*
 * Describes a JSON GET of the periods of one activity, sent with the caller's access token. The
 * activity id fills the activity_id parameter, which has the same name as the placeholder in the
 * path.
 */
package com.briralix.op.hiker.http.request;

import com.briralix.op.hiker.http.HttpRequest;

import java.util.Map;

public class ActivityListPeriodRequest extends HttpRequest{
	private final static String URL = "/rest/v3/activity/{activity_id}/periods";
	private long mActivityId;
	private String mAccessToken;
	
    public ActivityListPeriodRequest(long activityId, String accessToken)
    {
    	mActivityId = activityId;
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
	protected void toHttpRequestParams(Map<String, Object> params) 
	{
		// The id is sent as text. The token is put in exactly as given, with no null check.
		params.put("activity_id", String.valueOf(mActivityId));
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
