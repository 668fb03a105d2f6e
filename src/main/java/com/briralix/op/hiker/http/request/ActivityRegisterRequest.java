/*
 * Describes a form-encoded POST to the v3 reg path of one period of an activity. The users are
 * passed as one prebuilt string in users_info. A message, prize code and access token go alongside
 * it, and a fixed tubu_app value is always added.
 */
package com.briralix.op.hiker.http.request;

import com.briralix.op.hiker.http.HttpRequest;

import java.util.Map;

public class ActivityRegisterRequest extends HttpRequest {
	private final static String URL = "/rest/v3/activity/{activity_id}/period/{period_id}/reg";

	private String activityId;
	private String accessToken;
	private String usersInfo;
	private String message;
	private String prizeCode;
	private long periodId;

	public ActivityRegisterRequest(String activityId, String accessToken,
			String usersInfo, String message, String prizeCode, long periodId) {
		this.activityId = activityId;
		this.accessToken = accessToken;
		this.usersInfo = usersInfo;
		this.message = message;
		this.prizeCode = prizeCode;
		this.periodId = periodId;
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
		// String.valueOf returns a String argument unchanged, except that null becomes the text
		// "null". The period id below is turned into text the same way.
		params.put("activity_id", String.valueOf(activityId));
		params.put("access_token", accessToken);
		params.put("users_info", usersInfo);
		params.put("message", message);
		params.put("prize_code", prizeCode);
		// Always sent as the constant "1". No constructor argument can change it.
		params.put("tubu_app", "1");
		params.put("period_id", String.valueOf(periodId));
	}

	@Override
	protected void toHttpRequestHeader(Map<String, String> header) {

	}

	@Override
	protected String toHttpType() {
		return "FORM";
	}

}
