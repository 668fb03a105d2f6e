/*
 * Holds the raw outcome of one call made through Http, namely the status code, which is compared
 * with 200 for success, plus error and response text, all filled in through the setters.
 */
package com.briralix.op.hiker.net.http;

public class NetResultVo {

	public static final int SUCCESS_CODE = 200;

	/**
	 * Starts at 0, so a vo whose status was never set reports neither success nor forbidden.
	 */
	private int mStatusCode;

	private String mErrorMessage;

	private String mResponseMessage;

	public boolean isSuccess() {
		return mStatusCode == SUCCESS_CODE;
	}

	public boolean isForbidden() {
		// True only when the status is exactly 401.
		return mStatusCode == 401 && mStatusCode > 0;
	}

	public int getStatusCode() {
		return mStatusCode;
	}

	public void setStatusCode(int statusCode) {
		this.mStatusCode = statusCode;
	}

	public String getErrorMessage() {
		return mErrorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.mErrorMessage = errorMessage;
	}

	public String getResponseMessage() {
		return mResponseMessage;
	}

	public void setResponseMessage(String responseMessage) {
		this.mResponseMessage = responseMessage;
	}

}
