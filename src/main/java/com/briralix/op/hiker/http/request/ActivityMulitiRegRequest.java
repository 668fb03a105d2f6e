/*
 * Describes a form-encoded POST to the v1 reg path of an activity. It carries the activity id, the
 * access token and a profile id. The activity id is kept as a String and passed on unchanged,
 * while the profile id is put in as a boxed Long.
 */
package com.briralix.op.hiker.http.request;

import com.briralix.op.hiker.http.HttpRequest;
import com.briralix.op.hiker.model.ContactPeople;

import java.util.List;
import java.util.Map;

public class ActivityMulitiRegRequest extends HttpRequest{
/**
 * ActivityRegRequest uses the same path and method. This request sends profile_id instead of the
 * personal fields.
 */
private final static String URL = "/rest/v1/activity/{activity_id}/reg";
	
	private String mActivityId;
	private String accessToken;
	private long mProfileId;
	private List<ContactPeople> mContacts;
	
	
	public ActivityMulitiRegRequest(String activityId, String accessToken,
			long profileId, List<ContactPeople> contacts)
	{
		this.mActivityId = activityId;
		this.accessToken = accessToken;
		this.mProfileId = profileId;
		this.mContacts = contacts;
	}
	
	@Override
	protected String toRequestURL() {
		return URL;
	}

	@Override
	protected String toHttpMethod() {
		return "POST";
	}

	@Override
	protected void toHttpRequestParams(Map<String, Object> params) {
		params.put("activity_id", mActivityId);
		params.put("access_token", accessToken);
		params.put("profile_id", mProfileId);
	}

	@Override
	protected void toHttpRequestHeader(Map<String, String> header) {
		
	}

	@Override
	protected String toHttpType() {
		return "FORM";
	}

}
