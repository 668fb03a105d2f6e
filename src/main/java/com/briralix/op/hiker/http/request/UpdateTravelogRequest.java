/*
 * Builds a form POST that renames a travel log and sets its cover. The constructor stores the id,
 * token, name and cover. toHttpRequestParams sends all four, with the id as a String under
 * trailog_id, the name used by the URL placeholder.
 */
package com.briralix.op.hiker.http.request;

import com.briralix.op.hiker.http.HttpRequest;

import java.util.Map;

public class UpdateTravelogRequest extends HttpRequest {
    private long travelogId;
    private String accessToken;
    private String name;
    private String cover;
    private static final String URL = "/rest/v1/travelog/{trailog_id}/update";


    public UpdateTravelogRequest(long travelogId, String accessToken, String name, String cover) {
        this.travelogId = travelogId;
        this.accessToken = accessToken;
        this.name = name;
        this.cover = cover;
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
        params.put("access_token", accessToken);
        params.put("trailog_id", String.valueOf(travelogId));
        // Name and cover are put as given, so a null for either is put into the map as null.
        params.put("name", name);
        params.put("cover", cover);
    }

    @Override
    protected void toHttpRequestHeader(Map<String, String> header) {
    }

}
