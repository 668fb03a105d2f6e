/*
 * Describes a GET for one page of comments under a BBS post. The constructor stores the post id,
 * page index, page size and token, and toHttpRequestParams puts them into the map, with JSON type.
 */
package com.briralix.op.hiker.http.request;

import com.briralix.op.hiker.http.HttpRequest;

import java.util.Map;

public class BBSCommentRequest extends HttpRequest{
    private static final String URL = "/rest/v1/bbs/posts/{post_id}/comments";
    private long mPageIndex;
    private long mPageSize;
    private long mBBSId;
    private String mAccessToken;
    
    /**
     * Arguments come in the order post id, page index, page size, token; the int page values widen
     * into the long fields.
     */
    public BBSCommentRequest(long bbsId,int pageIndex, int pageSize, String accessToken){
        mPageIndex=pageIndex;
        mPageSize=pageSize;
        mBBSId=bbsId;
        mAccessToken=accessToken;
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
        params.put("post_id", String.valueOf(mBBSId));
        // Page values are put as boxed Long numbers, not strings, while post_id is converted to
        // text.
        params.put("page", mPageIndex);
        params.put("page_size", mPageSize);
        params.put("access_token", mAccessToken);
    }

    @Override
    protected void toHttpRequestHeader(Map<String, String> header) {}

    @Override
    protected String toHttpType() {
        return "JSON";
    }
}
