/*
 * POSTs an event to a channel endpoint as form data. It picks one of two fixed event names
 * depending on whether a travelog id is present. A positive id sends log_id with "tubu-log-edit";
 * any other id sends "tubu-scan" without log_id. The channel name and token are always added.
 */
package com.briralix.op.hiker.http.request;

import com.briralix.op.hiker.http.HttpRequest;

import java.util.Map;

public class PCEditTravelogRequest extends HttpRequest {

    /**
     * The {channel_name} placeholder matches the channel_name key put in params.
     */
    private static final String URL = "/rest/v1/tuisongbao/engine/channel/{channel_name}";
    private static final String EVENT_SCAN = "tubu-scan";
    private static final String EVENT_EDIT = "tubu-log-edit";

    private long mTravelogId;
    private String mChannelName;
    private String mAccessToken;

    public PCEditTravelogRequest(long travelogId, String channelName, String accessToken) {
        mTravelogId = travelogId;
        mChannelName = channelName;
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
    protected void toHttpRequestParams(Map<String, Object> params) {
        // Zero and negative ids both fall to the scan branch. For example, 15 gives log_id "15"
        // plus the edit event, while 0 gives only the scan event.
        if (mTravelogId > 0) {
            params.put("log_id", String.valueOf(mTravelogId));
            params.put("event_name", EVENT_EDIT);
        } else {
            params.put("event_name", EVENT_SCAN);
        }
        params.put("channel_name", mChannelName);
        params.put("access_token", mAccessToken);
    }

    @Override
    protected void toHttpRequestHeader(Map<String, String> header) {

    }

    @Override
    protected String toHttpType() {
        return "FORM";
    }

}
