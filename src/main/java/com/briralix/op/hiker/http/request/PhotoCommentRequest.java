/*
 * POSTs a comment on a photo as form data, using the same URL template as PhotoCommentListRequest.
 * It sends the three ids, the token, the comment text and a parent id.
 */
package com.briralix.op.hiker.http.request;

import com.briralix.op.hiker.http.HttpRequest;

import java.util.Map;

public class PhotoCommentRequest extends HttpRequest {

    private static final String URL = "/rest/v1/trail/{trail_id}/trailog/{trailog_id}/photo/{photo_id}/comments";

    private long mTrailId;
    private long mTrailLogId;
    private long mPhotoId;
    private String mAccessToken;
    private String mComment;
    private long mParentId;

    /**
     * Stores all values as given; the comment text is not checked for null or emptiness.
     */
    public PhotoCommentRequest(long trailId, long trailLogId, long photoId, String accessToken,
            String comment, long parentId) {
        mTrailId = trailId;
        mTrailLogId = trailLogId;
        mPhotoId = photoId;
        mAccessToken = accessToken;
        mComment = comment;
        mParentId = parentId;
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
        params.put("trail_id", String.valueOf(mTrailId));
        params.put("trailog_id", String.valueOf(mTrailLogId));
        params.put("photo_id", String.valueOf(mPhotoId));
        params.put("access_token", mAccessToken);
        params.put("comment", mComment);
        // parent_id is always sent, with no filtering of zero or negatives. It is put as a boxed
        // Long, while the three path ids are converted to strings.
        params.put("parent_id", mParentId);
    }

    @Override
    protected void toHttpRequestHeader(Map<String, String> header) {
    }

    @Override
    protected String toHttpType() {
        return "FORM";
    }

}
