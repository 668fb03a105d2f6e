/*
 * Builds a GET request for one picture within a trail log. The trail, trail log and photo ids
 * become strings under keys matching the URL's three placeholders, and the token is added as a
 * parameter.
 */
package com.briralix.op.hiker.http.request;

import com.briralix.op.hiker.http.HttpRequest;

import java.util.Map;

public class PhotoRequest extends HttpRequest {

    private static final String URL = "/rest/v1/trail/{trail_id}/trailog/{trailog_id}/picture/{picture_id}";

    private long mTrailId;
    private long mTrailLogId;
    private long mPhotoId;
    /**
     * The field is named access_token, but its value is sent under the key "accessToken".
     */
    private String access_token;

    public PhotoRequest(long trailId, long trailLogId, long photoId, String access_token) {
        mTrailId = trailId;
        mTrailLogId = trailLogId;
        mPhotoId = photoId;
        this.access_token = access_token;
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
        params.put("accessToken", access_token);
        params.put("trail_id", String.valueOf(mTrailId));
        params.put("trailog_id", String.valueOf(mTrailLogId));
        // The photo id is sent as picture_id, the name used by the URL placeholder.
        params.put("picture_id", String.valueOf(mPhotoId));
    }

    @Override
    protected void toHttpRequestHeader(Map<String, String> header) {
    }

    @Override
    protected String toHttpType() {
        return "JSON";
    }
}
