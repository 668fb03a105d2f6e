/*
 * Describes a paged JSON GET of the v3 hot activity list. The list can be narrowed to one city.
 * The constructor stores the city, page and page size for toHttpRequestParams.
 */
package com.briralix.op.hiker.http.request;

import com.briralix.op.hiker.http.HttpRequest;

import java.util.Map;

public class ActivityHotListRequest extends HttpRequest
{

    private final static String URL = "/rest/v3/activity/hot";

    /**
     * City id. A value of 0 or any negative value sends no city filter.
     */
    private long mCity;
    private int mPage;
    private int mPageSize;

    public ActivityHotListRequest(long city, int page, int pageSize)
    {
        mCity = city;
        mPage = page;
        mPageSize = pageSize;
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
        // For example, city 0 sends only page and page_size. City 12 also adds city as a boxed
        // Long, while the paging values go as strings.
        if(mCity > 0){
        	params.put("city", mCity);
        }
        params.put("page", String.valueOf(mPage));
        params.put("page_size", String.valueOf(mPageSize));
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
