/*
 * Describes a JSON-type GET for one page of comments on a travelog post. The path template holds a
 * post_id placeholder, and the params hook writes a post_id key with the same name next to the
 * page values.
 */
package com.briralix.op.hiker.http.request;

import com.briralix.op.hiker.http.HttpRequest;

import java.util.Map;

public class PostCommentListRequest extends HttpRequest {

    private static final String URL = "/rest/v1/travelog/post/{post_id}/comments";

    private long mPostId;

    private int mPage;

    private int mPageSize;

    /**
     * The first argument is named activityId but is stored as the post id that is sent under
     * post_id.
     */
    public PostCommentListRequest(long activityId, int page, int pageSize) {
        mPostId = activityId;
        mPage = page;
        mPageSize = pageSize;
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
        // All three numbers are sent as decimal text, so page 2 with size 20 becomes "2" and "20".
        params.put("post_id", String.valueOf(mPostId));
        params.put("page", String.valueOf(mPage));
        params.put("page_size", String.valueOf(mPageSize));
    }

    @Override
    protected void toHttpRequestHeader(Map<String, String> header) {

    }

    @Override
    protected String toHttpType() {
        return "JSON";
    }
}
