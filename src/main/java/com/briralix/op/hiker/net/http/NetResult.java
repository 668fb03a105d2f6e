/*
 * Wraps a request outcome as an app-level result holding a status code, error and response text, a
 * typed payload and one untyped extra object. It is built from a NetResultVo or from a bare code,
 * and callers attach the payload later through the setters.
 */
package com.briralix.op.hiker.net.http;

public class NetResult<T> {

	public static final int SUCCESS_CODE = 0;

	public static final int ERROR_CODE = 201403;
	
	public static final int NOTFOUND_CODE = 201410;
	
	public static final int NETWORK_UNREACHABLE = 201403;
	
	public static final int SERVE_INTERNAL_ERROR_CODE = 201407;
	
	public static final int UNAUTH_CODE = 201408;
	
	private int mStatusCode;
	
	private String mErrorMessage;
	
	private String mResponseMessage;
	
	private T mObject;
	
	private Object mOtherObject;

	/**
	 * Copies the status code and both messages unchanged; a vo holding 200 therefore gives
	 * isSuccess false here, because this class's SUCCESS_CODE is 0. A null argument throws
	 * NullPointerException, and the payload objects stay null.
	 */
	public NetResult(NetResultVo netResultVo) {
		mStatusCode = netResultVo.getStatusCode();
		mErrorMessage = netResultVo.getErrorMessage();
		mResponseMessage = netResultVo.getResponseMessage();
	}
	
	/**
	 * Leaves both messages and both payload objects null.
	 */
	public NetResult(int code) {
		mStatusCode = code;
	}

	public boolean isSuccess() {
		return mStatusCode == SUCCESS_CODE;
	}
	
	public boolean isForbidden() {
		return mStatusCode == UNAUTH_CODE;
	}
	
	public boolean isNotFound() {
		return mStatusCode == NOTFOUND_CODE;
	}
	
	public boolean isNetWorkUnReachAble() {
		return mStatusCode == NETWORK_UNREACHABLE;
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

	public T getObject() {
		return mObject;
	}

	public void setObject(T object) {
		this.mObject = object;
	}
	
	public Object getOtherObject() {
		return mOtherObject;
	}

	public void setOtherObject(Object otherObject) {
		this.mOtherObject = otherObject;
	}
	
	@Override
	public String toString() {
		// Gives the error text alone, which may be null.
		return mErrorMessage;
	}
	
}
