/*
 * Describes a form-encoded POST that sends comment text for an activity together with a parent id
 * and the caller's access token. The constructor stores the four values, and toHttpRequestParams
 * copies them into the parameter map.
 */
package com.briralix.op.hiker.http.request;

import com.briralix.op.hiker.http.HttpRequest;

import java.util.Map;

public class ActivityCommentSendRequest extends HttpRequest{

private final static String URL = "/rest/v3/activity/comment";
    
    private String mAccessToken;
    private long mActivityId;
    private long mParentId;
    private String mContent;
    
    public ActivityCommentSendRequest(String accessToken, long activityId, long parentId, String content)
    {
    	mAccessToken = accessToken;
    	mActivityId = activityId;
    	mParentId = parentId;
    	mContent = content;
    }
    
    @Override
    protected String toRequestURL()
    {
        return URL;
    }

    @Override
    protected String toHttpMethod()
    {
        return "POST";
    }

    @Override
    protected void toHttpRequestParams(Map<String, Object> params)
    {
    	params.put("access_token", mAccessToken);
    	// Both ids go in as boxed Long values, not as strings as in most GET requests here.
    	// parent_id is sent whatever its value, since nothing is filtered out.
    	params.put("activity_id", mActivityId);
    	params.put("parent_id", mParentId);
    	params.put("content", mContent);
    }

    @Override
    protected void toHttpRequestHeader(Map<String, String> header)
    {

    }

    @Override
    protected String toHttpType()
    {
        return "FORM";
    }


}
