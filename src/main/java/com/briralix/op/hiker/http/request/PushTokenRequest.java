/*
 * Describes a form-encoded POST that sends a device token to the tuisongbao token path. It is
 * tagged with a service name, a device type and the user id, and the user id is sent as decimal
 * text.
 */
package com.briralix.op.hiker.http.request;

import com.briralix.op.hiker.http.HttpRequest;

import java.util.Map;

public class PushTokenRequest extends HttpRequest {

    private static final String URL = "/rest/v1/tuisongbao/token";

    private String mDeviceService;
    private String mDeviceToken;
    private String mDeviceType;
    private long mUserId;

    /**
     * The constructor takes the token first, then the service and then the type. All three are
     * plain strings, so swapping them at a call site still compiles and quietly sends the values
     * under the wrong keys.
     */
    public PushTokenRequest(String deviceToken, String deviceService, String deviceType,
            long userId) {
        this.mDeviceToken = deviceToken;
        this.mDeviceType = deviceType;
        this.mDeviceService = deviceService;
        this.mUserId = userId;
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
        params.put("device_token", mDeviceToken);
        params.put("device_type", mDeviceType);
        params.put("service", mDeviceService);
        params.put("user_id", String.valueOf(mUserId));
    }

    @Override
    protected void toHttpRequestHeader(Map<String, String> header) {

    }
}
