/*
 * Builds a form POST that adds a comment to a trail log, given a parent id. It has the same URL
 * template as TravelogCommentListRequest and differs only in method and body type. The constructor
 * stores all five values, and toHttpRequestParams copies them into params without any filtering.
 */
package com.briralix.op.hiker.http.request;

import com.briralix.op.hiker.http.HttpRequest;

import java.util.Map;

public class TravelogCommentRequest extends HttpRequest {
    private static final String URL = "/rest/v1/trail/{trail_id}/trailog/{trailog_id}/comments";

    private String mAccessToken;
    private long mTrailId;
    private long mTrailLogId;
    private long mParentId;
    private String mComment;

    public TravelogCommentRequest(long trailId, long trailLogId, String accessToken,
            String comment, long parendId) {
        mTrailId = trailId;
        mTrailLogId = trailLogId;
        this.mAccessToken = accessToken;
        this.mComment = comment;
        this.mParentId = parendId;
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
        params.put("trail_id", String.valueOf(mTrailId));
        params.put("trailog_id", String.valueOf(mTrailLogId));
        params.put("access_token", mAccessToken);
        params.put("comment", mComment);
        // parent_id goes in as a boxed Long, unlike the two ids above, which are Strings. A null
        // token or comment is put into the map as null.
        params.put("parent_id", mParentId);
    }

    @Override
    protected void toHttpRequestHeader(Map<String, String> header) {
    }

}
