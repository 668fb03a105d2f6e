/*
 * Builds a POST that cancels a registration for one order. The constructor captures the order id
 * and access token, and toHttpRequestParams copies both into the parameter map, with FORM type.
 */
package com.briralix.op.hiker.http.request;

import com.briralix.op.hiker.http.HttpRequest;

import java.util.Map;

public class ActivityUnregRequest extends HttpRequest {
    /**
     * The {order_id} placeholder in this template has the same name as the order_id key put into
     * the params.
     */
    private static final String URL = "/rest/v3/order/{order_id}/cancelreg";
    
    private String mOrderId;
    private String accessToken;
    
    public ActivityUnregRequest(String orderId, String accessToken) {
        mOrderId = orderId;
        this.accessToken = accessToken;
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
        params.put("order_id", mOrderId);
        params.put("access_token", accessToken);
    }

    @Override
    protected void toHttpRequestHeader(Map<String, String> header) {
        
    }

    @Override
    protected String toHttpType() {
        return "FORM";
    }
}
