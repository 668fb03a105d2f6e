/*
 * Describes a form-encoded POST to the v1 reg path of an activity. It sends a name, card id,
 * phone, gender and message together with the access token. All seven values are strings stored by
 * the constructor and copied into the parameter map unchanged.
 */
package com.briralix.op.hiker.http.request;

import com.briralix.op.hiker.http.HttpRequest;

import java.util.Map;

public class ActivityRegRequest extends HttpRequest{

private final static String URL = "/rest/v1/activity/{activity_id}/reg";
	
	private String activityId;
	private String accessToken;
	private String name;
	private String cardId;
	private String phone;
	private String gender;
	private String message;
	
	
	public ActivityRegRequest(String activityId, String accessToken,
			String name, String cardId, String phone, String gender,
			String message)
	{
		this.activityId = activityId;
		this.accessToken = accessToken;
		this.name = name;
		this.cardId = cardId;
		this.phone = phone;
		this.gender = gender;
		this.message = message;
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
		// No value is filtered or checked, so null fields are put into the map as well.
		params.put("activity_id", activityId);
		params.put("access_token", accessToken);
		params.put("name", name);
		params.put("card_id", cardId);
		params.put("phone", phone);
		params.put("gender", gender);
		params.put("message", message);
	}

	@Override
	protected void toHttpRequestHeader(Map<String, String> header) {
		
	}

	@Override
	protected String toHttpType() {
		return "FORM";
	}

}
