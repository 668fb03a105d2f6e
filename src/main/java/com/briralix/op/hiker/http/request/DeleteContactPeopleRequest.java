/*
 * Describes a FORM POST that deletes one contact of a user; both ids are placed in the params and
 * no access token is included.
 */
package com.briralix.op.hiker.http.request;

import com.briralix.op.hiker.http.HttpRequest;

import java.util.Map;

public class DeleteContactPeopleRequest extends HttpRequest {
    private static final String URL = "/rest/v1/user/{user_id}/contacts/{contact_id}/delete";
    private long mUserId;
    private long mContactId;
    
    /**
     * Contact id comes first and user id second; both are longs, so swapped arguments compile and
     * target the wrong pair.
     */
    public DeleteContactPeopleRequest(long contactId, long userId){
        mUserId=userId;
        mContactId=contactId;
    }

    @Override
    protected String toRequestURL(){
        return URL;
    }

    @Override
    protected String toHttpMethod(){
        return "POST";
    }

    @Override
    protected void toHttpRequestParams(Map<String, Object> params){
        // Each key matches a placeholder in URL, {user_id} and {contact_id}.
        params.put("user_id", String.valueOf(mUserId));
        params.put("contact_id", String.valueOf(mContactId));
    }

    @Override
    protected void toHttpRequestHeader(Map<String, String> header){
        
    }

    @Override
    protected String toHttpType(){
        return "FORM";
    }

}
