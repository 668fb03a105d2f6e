/*
 * Describes a FORM POST that deletes a whole travelog, given its id and the user's access token.
 */
package com.briralix.op.hiker.http.request;

import com.briralix.op.hiker.http.HttpRequest;

import java.util.Map;

public class DeleteTravelogRequest extends HttpRequest {
    /**
     * The placeholder is spelled trailog_id, and the key put below uses the same spelling, so
     * changing one means changing the other.
     */
    private static final String URL = "/rest/v1/travelog/{trailog_id}/delete";
    
    private String accessToken;
    private long travelogId;
    
    public DeleteTravelogRequest(String accessToken, long travelogId) {
        this.accessToken = accessToken;
        this.travelogId = travelogId;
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
        // String.valueOf turns the long id into decimal text, e.g. 300 becomes "300".
        params.put("trailog_id", String.valueOf(travelogId));
    }

    @Override
    protected void toHttpRequestHeader(Map<String, String> header) {
        
    }

}
