/*
 * Describes a form-encoded POST that saves a contact's name, card id, phone and gender for a user.
 * The path, method, parameters and body type are supplied through the to* overrides of
 * HttpRequest. No headers are added.
 */
package com.briralix.op.hiker.http.request;

import com.briralix.op.hiker.http.HttpRequest;

import java.util.Map;

public class ActivityAddContactRequest extends HttpRequest{

    /**
     * The {user_id} placeholder has the same name as the user_id key put into the parameters.
     */
    private final static String URL = "/rest/v1/user/{user_id}/contact";
    
    private long mUserId;
    private String mAccessToken;
    private String mName;
    private String mCardId;
    private String mPhone;
    private String mGender;
    /**
     * The value -1 marks "no contact id". Any other value, including 0, is sent as contact_id.
     */
    private long mContactId;
    
    public ActivityAddContactRequest(long userId, String accessToken,
    		String name, String cardId, String phone, String gender, long contactId)
    {
    	this.mUserId = userId;
    	this.mAccessToken = accessToken;
    	this.mName = name;
    	this.mCardId = cardId;
    	this.mPhone = phone;
    	this.mGender = gender;
    	this.mContactId = contactId;
    }
    
    @Override
    protected String toRequestURL()
    {
        return URL;
    }

    @Override
    protected String toHttpMethod()
    {
        return "POST";
    }

    @Override
    protected void toHttpRequestParams(Map<String, Object> params)
    {
    	params.put("user_id", String.valueOf(mUserId));
    	params.put("access_token", mAccessToken);
    	params.put("name", mName);
    	params.put("card_id", mCardId);
    	params.put("phone", mPhone);
    	params.put("gender", mGender);
    	// For example, contactId -1 sends only the six base fields. A value of 42 adds contact_id
    	// as a boxed Long, not a String like user_id.
    	if (mContactId != -1)
    	{
    		params.put("contact_id", mContactId);
    	}
    }

    @Override
    protected void toHttpRequestHeader(Map<String, String> header)
    {

    }

    @Override
    protected String toHttpType()
    {
        return "FORM";
    }


}
