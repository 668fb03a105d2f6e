/*
 * ORMLite-mapped public profile of a user. It adds to BaseEntity text fields for nickname, avatar,
 * gender, location, birthday and phone, three boolean flags and two follow counts. Every field is
 * a column with a plain getter and setter, so a fetched profile can be cached and read back whole.
 * It is Serializable, and TravelogBriefVo nests it as its creator.
 */
package com.briralix.op.hiker.model.vo;

import com.briralix.op.hiker.model.BaseEntity;
import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * Public profile of a user, as shown beside posts, comments and lists. The field names follow the
 * server keys.
 */
public class ProfileVO extends BaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    @DatabaseField
    private String nickname;

    @DatabaseField
    private String avatar;

    /**
     * Stored as text, not as an enum, so any value given is kept as it is.
     */
    @DatabaseField
    private String gender;

    @DatabaseField
    private String location;

    /**
     * Kept as a string and never parsed here, so its format is the one it is given.
     */
    @DatabaseField
    private String birthday;

    @DatabaseField
    private String phone;

    /**
     * The flags default to false, so a profile that never had them set reads as neither admin nor
     * captain and not followed.
     */
    @DatabaseField
    private boolean admin;

    @DatabaseField
    private boolean captain;

    @DatabaseField
    private boolean followed;

    /**
     * The counts start at 0 and are only stored; nothing here changes them when a follow is added
     * or removed.
     */
    @DatabaseField
    private int followingCount;

    @DatabaseField
    private int fansCount;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public boolean isAdmin() {
        return admin;
    }

    public void setAdmin(boolean admin) {
        this.admin = admin;
    }

    public boolean isCaptain() {
        return captain;
    }

    public void setCaptain(boolean captain) {
        this.captain = captain;
    }

    public boolean isFollowed() {
        return followed;
    }

    public void setFollowed(boolean followed) {
        this.followed = followed;
    }

    public int getFollowingCount() {
        return followingCount;
    }

    public void setFollowingCount(int followingCount) {
        this.followingCount = followingCount;
    }

    public int getFansCount() {
        return fansCount;
    }

    public void setFansCount(int fansCount) {
        this.fansCount = fansCount;
    }
}
