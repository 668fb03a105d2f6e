/*
 * Wraps a BaseCollector that holds both the request status and the deserialized result; every
 * status check here reads the collector's status. HttpRequest.doRequest writes into it through
 * setStatus or resultToCollector. Setting the auth-failed status also notifies the app through
 * HiKingApp.
 */
package com.briralix.op.hiker.http;

import com.briralix.op.hiker.HiKingApp;
import com.briralix.op.hiker.http.collector.BaseCollector;
import com.briralix.op.hiker.lib.log.SysLog;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpResponse {

    public static final String LOG_TAG = HttpResponse.class.getSimpleName();

    // /////////////////////////////////////////////////////////////
    //
    // HTTP REQUEST STATUS CODE
    public static final int STATUS_SUCCESS = 0;

    public static final int STATUS_REQUEST_NOT_START = 201401;

    public static final int STATUS_IMAGE_FILE_LOAD_FAILED = 201402;

    public static final int STATUS_NET_OFF = 201403;

    public static final int STATUS_JSON_PARSER_EXCEPTION = 201404;

    public static final int STATUS_UNKNOW_REQUEST_METHOD = 201405;

    public static final int STATUS_UNKNOW_ERROR = 201406;

    public static final int STATUS_SERVE_INTERNAL_ERROR = 201407;

    public static final int STATUS_USRE_AUTH_FAILED = 201408;

    public static final int STATUS_PERMISSION_DENIED = 201409;

    public static final int STATUS_REQUEST_DATA_NOT_FOUND = 201410;
    
    public static final int STATUS_APP_NEED_UPDATE = 201411;
    // /////////////////////////////////////////////////////////////

    public HttpResponse(BaseCollector mCollector) {
        super();
        // Rejecting null lets every other method use the collector without checks.
        if (mCollector == null) {
            throw new IllegalArgumentException("The collector is null.");
        }
        this.mCollector = mCollector;
    }

    private BaseCollector mCollector;

    public int getStatus() {
        return mCollector.getStatus();
    }

    /**
     * The auth-error notification fires on every set to STATUS_USRE_AUTH_FAILED, including the one
     * from a 401 in HttpRequest.
     */
    public void setStatus(int mStatus) {
        mCollector.setStatus(mStatus);
        if (mStatus == STATUS_USRE_AUTH_FAILED) {
            HiKingApp.notifyAuthErrorCallBack();
        }
    }

    public boolean isSuccess() {
        if (mCollector.getStatus() == STATUS_SUCCESS) {
            return true;
        }
        return false;
    }

    /**
     * True only for the auth-failed status from a 401; a 403 permission-denied status returns
     * false.
     */
    public boolean isForbidden() {
        if (mCollector.getStatus() == STATUS_USRE_AUTH_FAILED) {
            return true;
        }
        return false;
    }

    public boolean isRequestNotStarted() {
        return (mCollector.getStatus() == STATUS_REQUEST_NOT_START);
    }

    /**
     * Only STATUS_NET_OFF counts as unavailable, so a request that never started still reports the
     * network as available.
     */
    public boolean isNetAvailable() {
        if (mCollector.getStatus() == STATUS_NET_OFF) {
            return false;
        } else {
            return true;
        }
    }

    public BaseCollector getCollector() {
        return mCollector;
    }

    /**
     * Success yields an empty string rather than null; any other status gets its text from
     * HttpUtils.
     */
    public String getErrorMessage() {
        int status = mCollector.getStatus();
        if (status == STATUS_SUCCESS) {
            return "";
        } else {
            return HttpUtils.getErrorMsg(status);
        }
    }

    /**
     * A JSONException from parsing or deserializing is logged and turns into
     * STATUS_JSON_PARSER_EXCEPTION.
     */
    public void resultToCollector(String json) {
        try {
            JSONObject jsonObj = new JSONObject(json);
            HttpSerializer.deserializeJSONObject(mCollector, jsonObj);
        } catch (JSONException e) {
            SysLog.error(8, LOG_TAG, "resultToCollector(String result)", e);
            setStatus(STATUS_JSON_PARSER_EXCEPTION);
        }

    }

    public void resultByteArrayToCollector(byte[] byteData) {

    }

    @Override
    public String toString() {
        return mCollector.toString();
    }

}
