/*
 * Builds a POST to the avatar endpoint that returns the "BYTE" type tag rather than JSON or FORM.
 * Its params are an image path, a new name and the access token.
 */
package com.briralix.op.hiker.http.request;

import com.briralix.op.hiker.http.HttpRequest;

import java.util.Map;

public class ImageUploadRequest extends HttpRequest {

    private static final String URL = "/rest/v1/user/avatar";

    private String mAccessToken;
    private String mImagePath;
    private String mImageName;

    public ImageUploadRequest(String accessToken, String imagePath, String newName) {
        mAccessToken = accessToken;
        mImagePath = imagePath;
        mImageName = newName;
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
        // The path is passed on as a plain string; nothing here checks that it exists.
        params.put("path", mImagePath);
        params.put("new_name", mImageName);
        params.put("access_token", mAccessToken);
    }

    @Override
    protected void toHttpRequestHeader(Map<String, String> header) {
    }

    @Override
    protected String toHttpType() {
        // This is the only request in this group that returns "BYTE".
        return "BYTE";
    }

}
