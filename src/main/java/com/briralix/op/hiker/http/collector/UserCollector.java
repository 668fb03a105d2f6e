/*
 * Holds the fields of a profile-page reply, named after its JSON keys, and copy2Profile copies
 * them all onto a Profile in one pass.
 */
package com.briralix.op.hiker.http.collector;

import com.briralix.op.hiker.model.Profile;

/**
 * A user's profile page: the profile, whether the caller follows the user, and the user's counts.
 */
public class UserCollector extends BaseCollector {

    private long id;
    private String nickname;
    private String avatar;
    private String gender;
    private String location;
    private String birthday;
    private String description;
    private String cover;
    /**
     * 1 means the caller follows the user, and any other value, including a missing 0, reads as
     * not followed.
     */
    private int is_follow;
    private int fans_count;
    private int follow_count;
    private int logs_count;
    private long post_count;
    private long bbs_count;
    private long fav_bbs_count;
    private long trail_count;
    private long visited_count;
    private int activity_count;
    private int trace_count;
    private long province_id;
    private long city_id;

    /**
     * Fills profile with the reply; a null profile is replaced by a new one.
     */
    public Profile copy2Profile(Profile profile) {
        // A given profile is changed in place and returned, so the caller's object and the result
        // are the same.
        if (profile == null) {
            profile = new Profile();
        }
        // Every setter runs unconditionally, so a key missing from the reply overwrites the
        // profile's value with null or 0.
        profile.setId(id);
        profile.setNickname(nickname);
        profile.setAvatar(avatar);
        profile.setGender(gender);
        profile.setLocation(location);
        profile.setBirthday(birthday);
        profile.setDescription(description);
        // Some names differ between reply and Profile: cover goes to the app background,
        // trail_count to the wished count and activity_count to the plan count.
        profile.setAppBackground(cover);
        profile.setFollowed(is_follow == 1);
        profile.setFansCount(fans_count);
        profile.setFollowingCount(follow_count);
        profile.setTravelogCount(logs_count);
        profile.setPostCount(post_count);
        profile.setBbsPostCount(bbs_count);
        profile.setFavBBSPostCount(fav_bbs_count);
        profile.setWishedCount(trail_count);
        profile.setVisitedCount(visited_count);
        profile.setPlanCount(activity_count);
        profile.setTraceCount(trace_count);
        profile.setProvinceId(province_id);
        profile.setCityId(city_id);
        return profile;
    }
}
