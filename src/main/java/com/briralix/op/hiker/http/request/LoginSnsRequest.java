/*
 * Builds the form-encoded POST for the sso/snslogin endpoint, copying fields from a LoginSnsParam
 * into the request params. token, provider and nickname are always put once the param exists. The
 * profile fields are put only when non-null.
 */
package com.briralix.op.hiker.http.request;

import com.briralix.op.hiker.http.HttpRequest;
import com.briralix.op.hiker.http.collector.model.LoginSnsParam;

import java.util.Map;

public class LoginSnsRequest extends HttpRequest {

    private static final String URL = "/rest/v1/sso/snslogin";

    private LoginSnsParam mParam;

    public LoginSnsRequest(LoginSnsParam param) {
        mParam = param;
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
        // A null param object leaves the map untouched, so the request has no parameters at all.
        if (mParam != null) {
            // String.valueOf keeps open_id a String whatever type getAugUserId returns.
            params.put("open_id", String.valueOf(mParam.getAugUserId()));
            params.put("token", mParam.getToken());
            params.put("provider", mParam.getProvider());
            params.put("nickname", mParam.getNickName());
            // Each optional field is left out when null rather than sent empty. For example, a
            // param with only a city set adds city but no gender, description, avatar,
            // homepage_url or birthday.
            if (mParam.getGender() != null) {
                params.put("gender", mParam.getGender());
            }
            if (mParam.getCity() != null) {
                params.put("city", mParam.getCity());
            }
            if (mParam.getDescription() != null) {
                params.put("description", mParam.getDescription());
            }
            if (mParam.getAvatar() != null) {
                params.put("avatar", mParam.getAvatar());
            }
            if (mParam.getHomepageUrl() != null) {
                params.put("homepage_url", mParam.getHomepageUrl());
            }
            if (mParam.getBirthday() != null) {
                params.put("birthday", mParam.getBirthday());
            }
        }
    }

    @Override
    protected void toHttpRequestHeader(Map<String, String> header) {
    }

    @Override
    protected String toHttpType() {
        return "FORM";
    }

}
