/*
 * Builds a form POST that reports a travel log, optionally tied to one post. toHttpRequestParams
 * always adds the log id as a String and the token. It adds post_id, as a boxed Long rather than a
 * String, only when the id is non-zero.
 */
package com.briralix.op.hiker.http.request;

import com.briralix.op.hiker.http.HttpRequest;

import java.util.Map;

public class TravelLogReportRequest extends HttpRequest {
    private static final String URL = "/rest/v2/report/travelog/{travelog_id}";
    private long mTravelLogId;
    private String mAccessToken;
    /**
     * Zero means "no post"; the constructor always overwrites this initial value, so callers pass
     * 0 to leave post_id out.
     */
    private long mPostId = 0;
    
    public TravelLogReportRequest(long travelLogId, String accessToken, long postId){
        mTravelLogId = travelLogId;
        mAccessToken = accessToken;
        mPostId = postId;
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
        params.put("travelog_id", String.valueOf(mTravelLogId));
        params.put("access_token", mAccessToken);
        if (0 != mPostId) {
            params.put("post_id", mPostId);
        }        
    }

    @Override
    protected void toHttpRequestHeader(Map<String, String> header) {
    }

}
