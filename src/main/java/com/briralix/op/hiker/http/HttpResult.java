/*
 * Carries the outcome of one HTTP call, which HttpRequest reads through the code, string data,
 * byte data and error message. The HTTP status and the code are separate fields, and the code
 * field holds both small values 0 to 6 and HTTP-style values 401, 403, 404 and 500. HttpRequest
 * maps each code to an HttpResponse status.
 */
package com.briralix.op.hiker.http;

import org.json.JSONObject;

public class HttpResult {

    public static final int HTTP_RESULT_CODE_SUCCESS = 0;

    public static final int HTTP_RESULT_CODE_FAILED = 1;

    public static final int HTTP_RESULT_CODE_NET_OFF = 2;

    public static final int HTTP_RESULT_CODE_EXCEPTION = 3;

    public static final int HTTP_RESULT_CODE_IO_EXCEPTION = 4;

    public static final int HTTP_RESULT_CODE_SERVER_ERROR = 5;
    
    public static final int HTTP_RESULT_IMAGE_FILE_LOAD_FAILED = 6;

    public static final int HTTP_RESULT_UNAUTHORIZED = 401;

    public static final int HTTP_RESULT_FORBIDDEN = 403;

    public static final int HTTP_RESULT_NOT_FOUND = 404;

    public static final int HTTP_RESULT_SERVER_ERROR = 500;

    // http status
    private int mHttpStatus = 0;

    // http error code
    private int mHttpCode = HTTP_RESULT_CODE_SUCCESS;

    // error message from server when sending http request
    private String mErrorMessage = "";

    // check http connection
    private boolean mIsConnected = false;

    private JSONObject mJSON = null;

    /**
     * Response text that HttpRequest passes to resultToCollector on success; it takes precedence
     * over byte data.
     */
    private String mData = null;

    // base on request type
    private byte[] mByteData = null;

    public int getHttpStatus() {
        return mHttpStatus;
    }

    public void setHttpStatus(int httpStatus) {
        this.mHttpStatus = httpStatus;
    }

    public int getHttpCode() {
        return mHttpCode;
    }

    public void setHttpCode(int httpCode) {
        this.mHttpCode = httpCode;
    }

    public boolean isConnected() {
        return mIsConnected;
    }

    public void setIsConnected(boolean isConnected) {
        this.mIsConnected = isConnected;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.mErrorMessage = errorMessage;
    }

    public JSONObject getJSON() {
        return mJSON;
    }

    public void setJSON(JSONObject json) {
        this.mJSON = json;
    }

    public String getData() {
        return mData;
    }

    public void setData(String data) {
        this.mData = data;
    }

    public void setByteData(byte[] byteData) {
        this.mByteData = byteData;
    }

    public byte[] getByteData() {
        return mByteData;
    }

    /**
     * Leaves out the string and byte data.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("mHttpStatus=" + mHttpStatus + ";");
        builder.append("mHttpCode=" + mHttpCode + ";");
        builder.append("mErrorMessage=" + mErrorMessage + ";");
        builder.append("mJSON=" + mJSON + ";");
        return builder.toString();
    }

}
