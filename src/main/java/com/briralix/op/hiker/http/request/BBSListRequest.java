/*
 * Describes a GET for one page of posts in a BBS category of a trail. The constructor takes the
 * token, trail id, category id, page index and page size, and toHttpRequestParams maps each to a
 * key, with JSON type and no headers.
 */
package com.briralix.op.hiker.http.request;

import com.briralix.op.hiker.http.HttpRequest;

import java.util.Map;

public class BBSListRequest extends HttpRequest {
    /**
     * Both placeholders, {trail_id} and {bbs_catid}, share their names with keys filled below.
     */
    private static final String URL = "/rest/v1/trail/{trail_id}/bbs/{bbs_catid}/posts";
    private String mAccessToken;
    private long mPageIndex;
    private long mPageSize;
    private long mTrailId;
    private long mBBSCatId;
    
    
    /**
     * trailId and bbsCatId are both longs, so passing them in the wrong order compiles and
     * silently selects a different category.
     */
    public BBSListRequest(String accessToken, long trailId, long bbsCatId, int pageIndex, int pageSize) {
        mAccessToken=accessToken;
        mPageIndex=pageIndex;
        mPageSize=pageSize;
        mTrailId=trailId;
        mBBSCatId=bbsCatId;
    }

    @Override
    protected String toRequestURL(){
        return URL;
    }

    @Override
    protected String toHttpMethod(){
        return "GET";
    }

    @Override
    protected void toHttpRequestParams(Map<String, Object> params){
        params.put("trail_id", String.valueOf(mTrailId));
        params.put("bbs_catid", String.valueOf(mBBSCatId));
        params.put("access_token", mAccessToken);
        // Page index and size go in as Long objects, while the two ids go in as strings.
        params.put("page", mPageIndex);
        params.put("page_size", mPageSize);
    }

    @Override
    protected void toHttpRequestHeader(Map<String, String> header){
    
    }

    @Override
    protected String toHttpType(){
       return "JSON";
    }
}
