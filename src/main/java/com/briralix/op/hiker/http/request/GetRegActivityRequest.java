/*
 * Builds a GET request against the order's reguserinfo endpoint. It sends the order id as a string
 * under order_id, the key matching the URL placeholder, plus the access token.
 */
package com.briralix.op.hiker.http.request;

import com.briralix.op.hiker.http.HttpRequest;

import java.util.Map;

public class GetRegActivityRequest extends HttpRequest {
    private static final String URL = "/rest/v3/order/{order_id}/reguserinfo";

    private long mOrderId;
    private String accessToken;

    public GetRegActivityRequest(long mOrderId, String accessToken) {
        this.accessToken = accessToken;
        this.mOrderId = mOrderId;
    }

    @Override
    protected String toRequestURL() {
        return URL;
    }

    @Override
    protected String toHttpMethod() {
        return "GET";
    }

    @Override
    protected void toHttpRequestParams(Map<String, Object> params) {
        // Only the id is converted to a String; the token is put in as given.
        params.put("order_id", String.valueOf(mOrderId));
        params.put("access_token", accessToken);
    }

    @Override
    protected void toHttpRequestHeader(Map<String, String> header) {

    }

    @Override
    protected String toHttpType() {
        return "JSON";
    }

}
