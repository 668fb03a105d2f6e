package com.briralix.op.hiker.umeng.model;

import java.util.Map;

/**
 * The user of a social platform, as the platform reports it after an authorization. It is sent
 * to the server by the SNS login.
 */
public class UserInfo {

    /** The platform key the user signed in with: weibo, qq or wechat_friend. */
    public String provider;

    public String nickName;

    /** "m" or "f", or null when the platform does not say. */
    public String gender;

    public String province;

    public String city;

    public String description;

    public String avatarurl;

    public String homepageurl;

    public String birthday;

    /**
     * Reads the platform's user information. Weibo and QQ name the user screen_name and the
     * avatar profile_image_url; WeChat uses nickname, headimgurl and sex. Weibo gives the place
     * as one location string ("province city"), the others as province and city.
     */
    public static UserInfo parseFormPlatFrom(Map<String, Object> info, String platform) {
        UserInfo user = new UserInfo();
        user.provider = platform;
        if (info == null) {
            return user;
        }
        user.nickName = firstOf(info, "screen_name", "nickname");
        user.avatarurl = firstOf(info, "profile_image_url", "headimgurl");
        user.gender = toGender(firstOf(info, "gender", "sex"));
        user.province = string(info, "province");
        user.city = string(info, "city");
        String location = string(info, "location");
        if (user.province == null && user.city == null && location != null) {
            String[] parts = location.trim().split("\\s+", 2);
            user.province = parts[0];
            if (parts.length > 1) {
                user.city = parts[1];
            }
        }
        user.description = string(info, "description");
        user.homepageurl = firstOf(info, "url", "homepage_url");
        user.birthday = string(info, "birthday");
        return user;
    }

    /**
     * Platforms give the gender as 1 (male) and 0 or 2 (female), or as "男"/"女", or as
     * "m"/"f".
     */
    private static String toGender(String value) {
        if (value == null) {
            return null;
        }
        String v = value.trim();
        if ("1".equals(v) || "男".equals(v) || "m".equalsIgnoreCase(v)) {
            return "m";
        }
        if ("0".equals(v) || "2".equals(v) || "女".equals(v) || "f".equalsIgnoreCase(v)) {
            return "f";
        }
        return null;
    }

    private static String firstOf(Map<String, Object> info, String... keys) {
        for (String key : keys) {
            String value = string(info, key);
            if (value != null) {
                return value;
            }
        }
        return null;
    }

    private static String string(Map<String, Object> info, String key) {
        Object value = info.get(key);
        if (value == null) {
            return null;
        }
        String s = value.toString();
        return s.length() == 0 ? null : s;
    }

    @Override
    public String toString() {
        return "UserInfo [provider=" + provider + ", nickName=" + nickName + ", gender=" + gender
                + ", province=" + province + ", city=" + city + ", description=" + description
                + ", avatarurl=" + avatarurl + ", homepageurl=" + homepageurl + ", birthday="
                + birthday + "]";
    }
}
