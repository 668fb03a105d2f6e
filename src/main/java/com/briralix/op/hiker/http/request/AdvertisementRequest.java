/*
 * Describes a GET for one advertisement, identified by the id given to the constructor, with JSON
 * type and no headers.
 */
package com.briralix.op.hiker.http.request;

import com.briralix.op.hiker.http.HttpRequest;

import java.util.Map;

public class AdvertisementRequest extends HttpRequest {
    private static final String URL = "/rest/v1/advertisement/{advertisement_id}";

    private long advertisementId;

    public AdvertisementRequest(long advertisementId) {
        this.advertisementId = advertisementId;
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
        // The long id is turned into text, e.g. 42 becomes "42", under the key advertisement_id,
        // the same name as the {advertisement_id} placeholder in URL.
        params.put("advertisement_id", String.valueOf(advertisementId));
    }

    @Override
    protected void toHttpRequestHeader(Map<String, String> header) {
    }

    @Override
    protected String toHttpType() {
        return "JSON";
    }
}
