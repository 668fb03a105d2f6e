/*
 * Describes a FORM POST that removes several notices at once: the id list is turned into a single
 * value with JsonUtil.obj2Json and sent as notice_ids beside the access token.
 */
package com.briralix.op.hiker.http.request;

import com.briralix.op.hiker.http.HttpRequest;
import com.briralix.op.hiker.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DeleteNoticeRequest extends HttpRequest {
    private static final String URL = "/rest/v1/notice/remove";
    /**
     * The constructor replaces this empty list with the list it receives and keeps that list by
     * reference, so any changes the caller makes before the params are built are included.
     */
    private List<Long> mNoticeIds = new ArrayList<Long>();
    private String mAccessToken;
    
    public DeleteNoticeRequest(List<Long> noticeIds, String accessToken) {
        mNoticeIds=noticeIds;
        mAccessToken=accessToken;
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
        params.put("notice_ids", JsonUtil.obj2Json(mNoticeIds));
        params.put("access_token", mAccessToken);
    }

    @Override
    protected void toHttpRequestHeader(Map<String, String> header) {}

    @Override
    protected String toHttpType() {
        return "FORM";
    }

}
