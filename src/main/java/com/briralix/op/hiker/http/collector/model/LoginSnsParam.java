/*
 * Carries the fields sent when signing in through a social provider: the provider's user id and
 * token, the provider name, profile details, and a device token and type. It extends BaseParam and
 * only holds strings. The getters and setters do no checking, so null or empty values pass through
 * exactly as given.
 */
package com.briralix.op.hiker.http.collector.model;

public class LoginSnsParam extends BaseParam {
    /**
     * This field and every field below are exposed through getters and setters named without the m
     * prefix.
     */
    private String mAugUserId;
    private String mToken;
    private String mProvider;
    private String mNickName;
    private String mGender;
    private String mCity;
    private String mDescription;
    private String mAvatar;
    private String mHomepageUrl;
    private String mBirthday;
    private String mDeviceToken;
    /**
     * Defaults to "2", so a parameter built without calling setDeviceType still has a device type.
     * Calling setDeviceType(null) replaces that default with null.
     */
    private String mDeviceType = "2";

    public String getAugUserId() {
        return mAugUserId;
    }

    public void setAugUserId(String augUserId) {
        this.mAugUserId = augUserId;
    }

    public String getToken() {
        return mToken;
    }

    public void setToken(String mToken) {
        this.mToken = mToken;
    }

    public String getProvider() {
        return mProvider;
    }

    public void setProvider(String mProvider) {
        this.mProvider = mProvider;
    }

    public String getNickName() {
        return mNickName;
    }

    public void setNickName(String mNickName) {
        this.mNickName = mNickName;
    }

    public String getGender() {
        return mGender;
    }

    public void setGender(String mGender) {
        this.mGender = mGender;
    }

    public String getCity() {
        return mCity;
    }

    public void setCity(String mCity) {
        this.mCity = mCity;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String mDescription) {
        this.mDescription = mDescription;
    }

    public String getAvatar() {
        return mAvatar;
    }

    public void setAvatar(String mAvatar) {
        this.mAvatar = mAvatar;
    }

    public String getHomepageUrl() {
        return mHomepageUrl;
    }

    public void setHomepageUrl(String mHomepageUrl) {
        this.mHomepageUrl = mHomepageUrl;
    }

    public String getBirthday() {
        return mBirthday;
    }

    public void setBirthday(String mBirthday) {
        this.mBirthday = mBirthday;
    }

    public String getDeviceToken() {
        return mDeviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        mDeviceToken = deviceToken;
    }

    public String getDeviceType() {
        return mDeviceType;
    }

    public void setDeviceType(String deviceType) {
        mDeviceType = deviceType;
    }

    /**
     * Starts with BaseParam's toString text and then lists every field in declaration order. The
     * token and device token therefore appear verbatim in the output.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(super.toString());
        sb.append("LoginSnsParam [mAugUserId=");
        sb.append(mAugUserId);
        sb.append(", mToken=");
        sb.append(mToken);
        sb.append(", mProvider=");
        sb.append(mProvider);
        sb.append(", mNickName=");
        sb.append(mNickName);
        sb.append(", mGender=");
        sb.append(mGender);
        sb.append(", mCity=");
        sb.append(mCity);
        sb.append(", mDescription=");
        sb.append(mDescription);
        sb.append(", mAvatar=");
        sb.append(mAvatar);
        sb.append(", mHomepageUrl=");
        sb.append(mHomepageUrl);
        sb.append(", mBirthday=");
        sb.append(mBirthday);
        sb.append(", mDeviceToken=");
        sb.append(mDeviceToken);
        sb.append(", mDeviceType=");
        sb.append(mDeviceType);
        sb.append("]");
        return sb.toString();
    }
    
}
