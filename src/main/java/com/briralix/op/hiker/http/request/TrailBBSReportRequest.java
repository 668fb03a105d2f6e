/*
 * Describes a form-encoded POST that reports a bbs post. It builds the same two parameters as the
 * bbs delete request, and the two differ only in the report path.
 */
package com.briralix.op.hiker.http.request;

import com.briralix.op.hiker.http.HttpRequest;

import java.util.Map;

public class TrailBBSReportRequest extends HttpRequest {

    private static final String URL = "/rest/v1/bbs/posts/{post_id}/report";

    private String mAccessToken;
    private long mBBSId;

    public TrailBBSReportRequest(long bbsId, String accessToken) {
        this.mAccessToken = accessToken;
        this.mBBSId = bbsId;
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
        // The post id becomes decimal text under post_id, which is the placeholder name in the
        // path, and the token is put unchanged.
        params.put("post_id", String.valueOf(mBBSId));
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
