/*
 * Describes a JSON GET of the v2 cattags resource with no parameters and no extra headers. Only
 * the fixed path and method are supplied.
 */
package com.briralix.op.hiker.http.request;

import com.briralix.op.hiker.http.HttpRequest;

import java.util.Map;

public class ActivityCatRequest extends HttpRequest
{
    /**
     * This path has no placeholders, which is why the class keeps no state.
     */
    private final static String URL = "/rest/v2/activity/cattags";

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
