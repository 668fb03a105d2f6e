/*
 * Describes a form-encoded POST to the cost resource under one period of an activity. It sends a
 * registration count, a prize code and the access token. The constructor stores the five values
 * for toHttpRequestParams.
 */
package com.briralix.op.hiker.http.request;

import com.briralix.op.hiker.http.HttpRequest;

import java.util.Map;

public class ActivityRegCostRequest extends HttpRequest{
	
	private final static String URL = "/rest/v3/activity/{activity_id}/period/{period_id}/reg/cost";
	private long mActivityId;
	private long mPeriodId;
	private int mRegNum; //报名人数
	private String mPrizeCode;
	private String mAccessToken;
	
	public ActivityRegCostRequest(long activityId,long periodId,int regNum,String prizeCode,String accessToken){
		mActivityId = activityId;
		mPeriodId = periodId;
		mRegNum = regNum;
		mPrizeCode = prizeCode;
		mAccessToken = accessToken;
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
	protected String toHttpType() {
		return "FORM";
	}

	@Override
	protected void toHttpRequestParams(Map<String, Object> params) {
		// reg_num goes in as a boxed Integer, while both ids are converted to strings. prize_code
		// and access_token are put in as given, with no check.
		params.put("access_token", mAccessToken);
		params.put("reg_num", mRegNum);
		params.put("period_id", String.valueOf(mPeriodId));
        params.put("activity_id", String.valueOf(mActivityId));
        params.put("prize_code", mPrizeCode);
	}

	@Override
	protected void toHttpRequestHeader(Map<String, String> header) {

	}

}
