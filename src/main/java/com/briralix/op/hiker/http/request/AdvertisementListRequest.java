/*
 * Describes a GET for the advertisement list filtered by object type, position and destination,
 * all three taken from the constructor and sent as parameters, with JSON type and no extra
 * headers.
 */
package com.briralix.op.hiker.http.request;

import com.briralix.op.hiker.http.HttpRequest;

import java.util.Map;

public class AdvertisementListRequest extends HttpRequest {
    private static final String URL = "/rest/v3/advertisements";

    private String object_type;
    private String position;
    private int destination;

    public AdvertisementListRequest(String objectType, String position, int destination) {
        this.object_type = objectType;
        this.position = position;
        this.destination = destination;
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
        params.put("object_type", object_type);
        params.put("position", position);
        // destination goes in as a boxed Integer while the other two stay Strings, so the map
        // carries mixed value types. The constructor does no checks, so whatever strings it
        // received, null included, are what get put here.
        params.put("destination", destination);
    }

    @Override
    protected void toHttpRequestHeader(Map<String, String> header) {
    }

    @Override
    protected String toHttpType() {
        return "JSON";
    }
}
