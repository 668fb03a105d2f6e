/*
 * Describes a FORM POST that creates a travelog from a name, a uuid and an access token, all
 * captured by the constructor and copied into the params when they are built.
 */
package com.briralix.op.hiker.http.request;

import com.briralix.op.hiker.http.HttpRequest;

import java.util.Map;

public class CreateTravelogRequest extends HttpRequest {
    private static final String URL = "/rest/v1/travelog/add";
    
    private String name;
    private String uuid;
    private String accessToken;
    
    public CreateTravelogRequest(String name, String uuid, String accessToken) {
        this.name = name;
        this.uuid = uuid;
        this.accessToken = accessToken;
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
    protected String toHttpType() {
        return "FORM";
    }

    @Override
    protected void toHttpRequestParams(Map<String, Object> params) {
        params.put("name", name);
        // replaceAll treats its first argument as a regex, here a plain hyphen, so "ab-12-cd"
        // becomes "ab12cd". A null uuid throws NullPointerException at this point, when params are
        // built, not in the constructor.
        params.put("uuid", uuid.replaceAll("-","")); // replace uuid separator
        params.put("access_token", accessToken);
    }

    @Override
    protected void toHttpRequestHeader(Map<String, String> header) {
        
    }
}
