/*
 * Describes a JSON GET of one activity on the v3 path. It sends the activity id as a string
 * parameter and the caller's access token, and adds no headers.
 */
package com.briralix.op.hiker.http.request;

import com.briralix.op.hiker.http.HttpRequest;

import java.util.Map;

public class ActivityRequest extends HttpRequest{
	
    private final static String URL = "/rest/v3/activity/{activity_id}";
    
    private long mActivityId;
    private String mAccessToken;
    
    public ActivityRequest(long activityId, String accessToken)
    {
        mActivityId = activityId;
        this.mAccessToken = accessToken;
    }
    
    @Override
    protected String toRequestURL()
    {
        return URL;
    }

    @Override
    protected String toHttpMethod()
    {
        return "GET";
    }

    @Override
    protected void toHttpRequestParams(Map<String, Object> params)
    {
        // For example, activity 1024 gives activity_id="1024". The token is put in as given.
        params.put("activity_id", String.valueOf(mActivityId));
        params.put("access_token", mAccessToken);
    }

    @Override
    protected void toHttpRequestHeader(Map<String, String> header)
    {
        
    }

    @Override
    protected String toHttpType()
    {
        return "JSON";
    }

    
}
