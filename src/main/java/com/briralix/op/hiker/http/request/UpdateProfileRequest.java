/*
 * Builds a form POST that updates the user profile through the v2 update endpoint. The constructor
 * captures every field in one call. toHttpRequestParams sends them all except the avatar, which is
 * skipped when StrUtils.isEmpty reports it empty. The three region codes are converted with
 * String.valueOf.
 */
package com.briralix.op.hiker.http.request;

import com.briralix.op.hiker.http.HttpRequest;
import com.briralix.op.hiker.util.StrUtils;

import java.util.Map;

public class UpdateProfileRequest extends HttpRequest {
    private static final String URL = "/rest/v2/user/update";
    private String mAccessToken;
    private String mNickname;
    private String mAvatar;
    private String mLocation;
    private String mGender;
    private long mProvinceCode;
    private long mCityCode;
    private long mDistrictCode;
    
    public UpdateProfileRequest(String accessToken, String avatar, String nickname, String gender,
            long provinceCode, long cityCode, long districtCode, String location) {
        mAccessToken = accessToken;
        mAvatar = avatar;
        mNickname = nickname;
        mLocation = location;
        mGender = gender;
        mProvinceCode = provinceCode;
        mCityCode = cityCode;
        mDistrictCode = districtCode;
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
        params.put("access_token", mAccessToken);
        // When the avatar is empty, the request carries no avatar key at all, rather than an empty
        // value.
        if (!StrUtils.isEmpty(mAvatar)) {
            params.put("avatar", mAvatar);
        }

        // Nickname, gender and location are not checked, so a null value is put into the map as
        // null.
        params.put("nickname", mNickname);
        params.put("gender", mGender);
        params.put("location", mLocation);
        // Example: a province code of 31 is sent as "31", and a code of 0 still goes out as "0",
        // because the codes are never filtered.
        params.put("province_id", String.valueOf(mProvinceCode));
        params.put("city_id", String.valueOf(mCityCode));
        params.put("district_id", String.valueOf(mDistrictCode));
    }

    @Override
    protected void toHttpRequestHeader(Map<String, String> header) {
    }

}
