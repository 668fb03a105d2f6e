/*
 * Builds a form POST that uploads a batch of read counts. toHttpRequestParams serialises the list
 * with JsonUtil.obj2Json and sends it as the object parameter, together with the access token.
 */
package com.briralix.op.hiker.http.request;

import com.briralix.op.hiker.http.HttpRequest;
import com.briralix.op.hiker.model.ReadCount;
import com.briralix.op.hiker.util.JsonUtil;

import java.util.List;
import java.util.Map;

public class UpdateReadCountRequest extends HttpRequest {

    private static final String URL = "/rest/v1/click";
    
    private String mAccessToken;
    private List<ReadCount> mReadCount;
    
    public UpdateReadCountRequest(String accessToken, List<ReadCount> readCount){
        mAccessToken = accessToken;
        // Only the reference is kept, and it is read when the params are built, so edits the
        // caller makes before then are included.
        mReadCount = readCount;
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
        String object;
        // A null list is sent as the literal "[]", so the object key is present even when there is
        // no data.
        if(mReadCount!=null){
            object = JsonUtil.obj2Json(mReadCount);
        }else{
            object = "[]";
        }
        
        params.put("access_token", mAccessToken);
        params.put("object", object);
    }
    
    @Override
    protected void toHttpRequestHeader(Map<String, String> header) {
    }

}
