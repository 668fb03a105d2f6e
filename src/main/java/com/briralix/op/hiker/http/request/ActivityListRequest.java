/*
 * Describes a paged, filtered JSON GET of the v3 activity list. The constructor stores eight
 * filter and paging values. toHttpRequestParams leaves out trail, start time and city when they
 * are not positive, so zero means "no filter" for each of them.
 */
package com.briralix.op.hiker.http.request;

import com.briralix.op.hiker.http.HttpRequest;

import java.util.Map;

public class ActivityListRequest extends HttpRequest
{

    private final static String URL = "/rest/v3/activities";

    private long mTrailId;
    private int mIsRecent;
    private int mStartTime;
    private int mCity;
    private String mKeywords;
    private int mPage;
    private int mPageSize;
    private int mSort;

    /**
     * sort is the fourth argument and city the fifth. Both are int, so a call that swaps them
     * still compiles.
     */
    public ActivityListRequest(long trailId, int isRecent, int startTime,
    		int sort, int city, String keywords, int page, int pageSize)
    {
        mTrailId = trailId;
        mIsRecent = isRecent;
        mStartTime = startTime;
        mCity = city;
        mKeywords = keywords;
        mPage = page;
        mPageSize = pageSize;
        mSort = sort;
    }

    @Override
    protected String toRequestURL()
    {
        return URL;
    }

    @Override
    protected String toHttpMethod()
    {
        return "GET";
    }

    @Override
    protected void toHttpRequestParams(Map<String, Object> params)
    {
    	// For example, trailId 0, startTime 0 and city 5 send is_recent, city, keywords, cur_page,
    	// page_size and sort, but no trail_id or start_time.
    	if(mTrailId > 0){
    		params.put("trail_id", mTrailId);
    	}
    	 
        params.put("is_recent", mIsRecent);
        if(mStartTime > 0){
        	params.put("start_time", mStartTime);
        }
        if(mCity > 0){
        	params.put("city", mCity);
        }
        // keywords, is_recent and sort are always added. The page number goes under cur_page, not
        // the page key used by the other list requests here.
        params.put("keywords", mKeywords);
        params.put("cur_page", String.valueOf(mPage));
        params.put("page_size", String.valueOf(mPageSize));
        params.put("sort", mSort);
    }

    @Override
    protected void toHttpRequestHeader(Map<String, String> header)
    {

    }

    @Override
    protected String toHttpType()
    {
        return "JSON";
    }

}
