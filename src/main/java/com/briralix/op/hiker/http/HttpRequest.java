/*
 * Base for API calls. Subclasses supply the method, body type, relative path, headers and
 * parameters, and doRequest assembles them, sends them through HttpUtils and records the outcome
 * in the caller's HttpResponse. At the start of each doRequest, initRequest overwrites the URL,
 * method, params, headers and type, so constructor values for those never reach the request. Only
 * the version and base URL carry over. Parameters are built before the URL because their string
 * values fill {name} placeholders in the subclass path.
 */
package com.briralix.op.hiker.http;

import android.content.Intent;

import com.briralix.op.hiker.HiKingApp;
import com.briralix.op.hiker.R;
import com.briralix.op.hiker.util.StrUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public abstract class HttpRequest {


    /**
     * Sent as the device_type parameter on every request.
     */
    private static final String HTTP_DEVICE_TYPE = "2";

    public static final String HTTP_TYPE_JSON = "JSON";

    public static final String HTTP_TYPE_FORM = "FORM";

    public static final String HTTP_TYPE_BYTE = "BYTE";

    public static final String HTTP_METHOD_GET = "GET";

    public static final String HTTP_METHOD_POST = "POST";

    public static final String HTTP_VERSION_DEFAULT = "1";

    public static final String HTTP_API_PHP = "api.php";
    

    public static final String HTTP_IMAGE_REQUEST_URL_QINIU ="http://img01.hiker-images.example/";

    // request image param definiton.
    // Mode1 : picture will be resized to setting width & height,
    // non metter whether picture will be stretched the scale.
    public static final String IMAGE_V2_MODE1_64x64 = "!iv2m1w64h64q75";

    public static final String IMAGE_V2_MODE1_120x120 = "!iv2m1w120h120q75";

    public static final String IMAGE_V2_MODE1_240x240 = "!iv2m1w240h240q75";

    public static final String IMAGE_V2_MODE1_240x320 = "!iv2m1w240h320q75";

    public static final String IMAGE_V2_MODE1_320x320 = "!iv2m1w320h320q75";

    public static final String IMAGE_V2_MODE1_720x405 = "!iv2m1w720h405q75";

    public static final String IMAGE_V2_MODE1_720x540 = "!iv2m1w720h540q75";

    public static final String IMAGE_V2_MODE2_720x300 = "!iv2m1w720h300q75";

    public static final String IMAGE_V2_MODE2_720 = "!iv2m2w720q75";

    private static final String SOCAIL_URL = "http://test.connect.social-login.example/connect/";

    public static final String REQUEST_HOST_URL = HttpUrl.REQUEST_HOST_URL;

    public static final String REQUEST_IMAGE_URL = HttpUrl.REQUEST_IMAGE_URL;

    public static final String REQUEST_SHARE_URL = HttpUrl.REQUEST_SHARE_URL;

    /**
     * Built once when the class loads, from REQUEST_HOST_URL plus a fixed callback path and query
     * string.
     */
    public static final String LOGIN_SINA = SOCAIL_URL + "weibo?callbackURL=" + REQUEST_HOST_URL
            + "/rest/socialCallBack&clientType=1&provider=weibo&autoLogin=false";

    public static final String LOGIN_QQ = SOCAIL_URL + "qzone?callbackURL=" + REQUEST_HOST_URL
            + "/rest/socialCallBack&clientType=1&provider=qzone&autoLogin=false";

    /**
     * These defaults are replaced by initRequest on each doRequest, except the version.
     */
    public HttpRequest() {
        this(null, HTTP_METHOD_GET, null, HTTP_TYPE_JSON, HTTP_VERSION_DEFAULT);
    }

    public HttpRequest(String url, String method, Map<String, Object> params) {
        this.mUrl = url;
        this.mMethod = method;
        this.mParams = params;
    }

    public HttpRequest(String url, String method, Map<String, Object> params, String type,
            String ver) {
        this(url, method, params);
        this.mType = type;
        this.mVer = ver;
    }

    /**
     * Must be called before doRequest, because getHttpParams reads it into api_version.
     */
    public void setVersion(String ver) {
        mVer = ver;
    }

    /**
     * Prefix for every request URL; the path from toRequestURL is appended with no separator
     * added.
     */
    private String mBaseUrl = REQUEST_HOST_URL;

    private String mType = HTTP_TYPE_JSON;

    private String mVer = HTTP_VERSION_DEFAULT;

    private String mUrl;

    private String mMethod;

    private Map<String, Object> mParams;

    private Map<String, String> mHeader;

    /**
     * With a null response the method returns without sending anything. Dispatch is an exact,
     * case-sensitive match. POST with JSON uses doPost with the extra flag, POST with FORM uses
     * doPostForm, and any other POST type uses plain doPost. GET with JSON uses doGet, and any
     * other GET type uses doGetRequestPicture. A method such as "post" or "PUT" gets
     * STATUS_UNKNOW_REQUEST_METHOD and no request is sent.
     */
    public void doRequest(HttpResponse response, boolean isDynamicToken) {
        if (response == null) {
            return;
        }

        initRequest();

        HttpResult result = null;
        if (HTTP_METHOD_POST.equals(mMethod)) {
            if (HTTP_TYPE_JSON.equals(mType)) {
                result = HttpUtils.doPost(mUrl, mHeader, mParams, true);
            } else if (HTTP_TYPE_FORM.equals(mType)) {
                result = HttpUtils.doPostForm(mUrl, mHeader, mParams);
            } else {
                result = HttpUtils.doPost(mUrl, mHeader, mParams);
            }
        } else if (HTTP_METHOD_GET.equals(mMethod)) {
            if (HTTP_TYPE_JSON.equals(mType)) {
                result = HttpUtils.doGet(mUrl, mHeader, mParams);
            } else {
                result = HttpUtils.doGetRequestPicture(mUrl, mHeader, mParams);
            }
        } else {
            response.setStatus(HttpResponse.STATUS_UNKNOW_REQUEST_METHOD);
            return;
        }

        // String data takes precedence over byte data. A success code with neither passes code 0
        // to setResponseErrorCode, where no branch matches, so the status becomes
        // STATUS_UNKNOW_ERROR.
        if (result != null) {
            if (result.getHttpCode() == HttpResult.HTTP_RESULT_CODE_SUCCESS
                    && result.getData() != null) {
                response.resultToCollector(result.getData());
            } else if (result.getHttpCode() == HttpResult.HTTP_RESULT_CODE_SUCCESS
                    && result.getByteData() != null) {
                response.resultByteArrayToCollector(result.getByteData());
            } else {
                setResponseErrorCode(response, result.getHttpCode(), result);
            }
        } else {
            response.setStatus(HttpResponse.STATUS_UNKNOW_ERROR);
        }

    }

    /**
     * Translates an HttpResult code into an HttpResponse status. Both the IO-exception code and
     * the small server-error code become STATUS_SERVE_INTERNAL_ERROR. Codes with no branch, such
     * as failed or exception, become STATUS_UNKNOW_ERROR.
     */
    private void setResponseErrorCode(HttpResponse response, int code, HttpResult result) {
        if (code == HttpResult.HTTP_RESULT_CODE_NET_OFF) {
            response.setStatus(HttpResponse.STATUS_NET_OFF);
        } else if (code == HttpResult.HTTP_RESULT_CODE_IO_EXCEPTION
                || code == HttpResult.HTTP_RESULT_CODE_SERVER_ERROR) {
            response.setStatus(HttpResponse.STATUS_SERVE_INTERNAL_ERROR);
        } else if (code == HttpResult.HTTP_RESULT_IMAGE_FILE_LOAD_FAILED) {
            response.setStatus(HttpResponse.STATUS_IMAGE_FILE_LOAD_FAILED);
        } else if (code == HttpResult.HTTP_RESULT_UNAUTHORIZED) {
            response.setStatus(HttpResponse.STATUS_USRE_AUTH_FAILED);
        } else if (code == HttpResult.HTTP_RESULT_FORBIDDEN) {
            // The 403 body is parsed as JSON, and any exception from parsing leaves json null,
            // which leads to permission denied.
            String temp = result.getErrorMessage();
            JSONObject json = null;
            try {
                json = new JSONObject(temp);
            } catch (Exception e) {
            }
            // check ack code
            if (json != null) {
                // optInt gives 0 when ack is missing, which falls through to permission denied.
                int ackCode = json.optInt("ack");
                if (ackCode == 990001) {
                    response.setStatus(HttpResponse.STATUS_APP_NEED_UPDATE);
                    // Builds a broadcast carrying a reason and a URL for the update. Each value
                    // falls back to a string resource when its JSON field is missing or empty,
                    // because optString returns an empty string in that case.
                    Intent i = new Intent();
                    i.setAction("com.briralix.op.hiker.broadcaster.home.action");
                    i.putExtra("com.briralix.op.hiker.broadcaster.home.action.key", 2);
                    String updateReason = json.optString("reason");
                    if (StrUtils.isEmpty(updateReason)) {
                        updateReason = HiKingApp.getContext().getResources().getString(R.string.update_default_reason);
                    }
                    String updateUrl = json.optString("app_url");
                    if (StrUtils.isEmpty(updateUrl)) {
                        updateUrl = HiKingApp.getContext().getResources().getString(R.string.update_default_url);
                    }
                    i.putExtra("com.briralix.op.hiker.home.update.reason", updateReason);
                    i.putExtra("com.briralix.op.hiker.home.update.url", updateUrl);
                    HiKingApp.getContext().sendBroadcast(i);
                } else {
                    response.setStatus(HttpResponse.STATUS_PERMISSION_DENIED);
                }
            } else {
                response.setStatus(HttpResponse.STATUS_PERMISSION_DENIED);
            }
        } else if (code == HttpResult.HTTP_RESULT_NOT_FOUND) {
            response.setStatus(HttpResponse.STATUS_REQUEST_DATA_NOT_FOUND);
        } else if (code == HttpResult.HTTP_RESULT_SERVER_ERROR) {
            response.setStatus(HttpResponse.STATUS_SERVE_INTERNAL_ERROR);
        } else {
            response.setStatus(HttpResponse.STATUS_UNKNOW_ERROR);
        }
    }

    /**
     * Order matters: params must exist before getURL, because parsePath substitutes their values.
     * Every call builds fresh maps, so repeated doRequest calls start clean.
     */
    private void initRequest() {
        mMethod = getMethod();
        mParams = getHttpParams();
        mHeader = getHttpHeader();
        mUrl = getURL();
        mType = toHttpType();
    }

    private String getURL() {
        StringBuilder url = new StringBuilder();
        url.append(mBaseUrl);
        url.append(parsePath(toRequestURL(), mParams));
        return url.toString();
    }

    private String getMethod() {
        return toHttpMethod();
    }

    /**
     * The subclass fills the map first, then device_type, app_version and api_version are put. Any
     * subclass entry with one of those keys is therefore overwritten.
     */
    private Map<String, Object> getHttpParams() {
        Map<String, Object> params = new HashMap<String, Object>();

        toHttpRequestParams(params);

        params.put("device_type", HTTP_DEVICE_TYPE);
        String appVer = HiKingApp.getPackageInfo().versionName;
        params.put("app_version", appVer);
        params.put("api_version", mVer);

        return params;
    }

    /**
     * Each param key replaces its {key} placeholder in the path: a String value is inserted, and
     * any other value type removes the placeholder. For example, "/trail/{id}/photos" with id "42"
     * gives "/trail/42/photos", but with id as an Integer gives "/trail//photos". Placeholders
     * with no matching key stay as written, and an empty path is returned unchanged.
     */
    private String parsePath(String url, Map<String, Object> params) {
        String temp = url;
        if (StrUtils.isEmpty(temp)) {
            return temp;
        }

        Iterator<?> iter = params.entrySet().iterator();
        while (iter.hasNext()) {
            @SuppressWarnings("unchecked")
            Map.Entry<String, Object> entry = (Map.Entry<String, Object>)iter.next();
            if (params.get(entry.getKey().trim()) instanceof String) {
                temp = temp.replace("{" + entry.getKey() + "}", entry.getValue().toString());
            } else {
                temp = temp.replace("{" + entry.getKey() + "}", "");
            }
        }
        return temp;
    }

    private Map<String, String> getHttpHeader() {
        Map<String, String> header = new HashMap<String, String>();

        toHttpRequestHeader(header);

        return header;
    }

    /**
     * Compared exactly against HTTP_TYPE_JSON and HTTP_TYPE_FORM in doRequest.
     */
    protected abstract String toHttpType();

    /**
     * Path relative to mBaseUrl; it may contain {name} placeholders filled from the params.
     */
    protected abstract String toRequestURL();

    /**
     * Must be exactly HTTP_METHOD_GET or HTTP_METHOD_POST, or doRequest reports an unknown request
     * method.
     */
    protected abstract String toHttpMethod();

    protected abstract void toHttpRequestHeader(Map<String, String> header);

    protected abstract void toHttpRequestParams(Map<String, Object> params);

}
