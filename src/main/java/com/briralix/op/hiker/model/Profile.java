/*
 * Holds a user's profile as an OrmLite-mapped record: identity and contact strings, image paths,
 * region ids, role flags and many activity counters, each with a plain getter and setter. Only
 * getAvatar does any work. It turns a stored relative path into a full URL by prefixing
 * HttpRequest.REQUEST_IMAGE_URL, and passes absolute http or https addresses through untouched.
 * Most counters start at 0, so a freshly built object reads as an empty profile before any data is
 * copied in. The boxed fields can still be set to null, and hostTimes starts as null.
 */
package com.briralix.op.hiker.model;

import com.briralix.op.hiker.http.HttpRequest;
import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

public class Profile extends BaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Holds either a path relative to the image host or a full URL. With the default relative
     * path, a new Profile's getAvatar returns REQUEST_IMAGE_URL followed by
     * avatar/default_avatar.png.
     */
    @DatabaseField
    private String avatar = "avatar/default_avatar.png";

    /**
     * The default is a drawable-scheme string rather than a network path. Unlike avatar,
     * getAppBackground returns it unchanged and never adds a host prefix.
     */
    @DatabaseField
    private String appBackground = "drawable://2131362003";

    @DatabaseField
    private String nickname;

    @DatabaseField
    private String gender;

    @DatabaseField
    private String realName;

    @DatabaseField
    private String phone;

    @DatabaseField
    private String birthday;

    @DatabaseField
    private String identity;

    @DatabaseField
    private String certName;

    /**
     * certPhoto and identityPhoto default to the same relative path. Unlike avatar, their getters
     * return the stored value with no host prefix, so a caller that needs a full URL has to add
     * the host itself.
     */
    @DatabaseField
    private String certPhoto = "cert/default_cert.jpg";

    @DatabaseField
    private String identityPhoto = "cert/default_cert.jpg";

    /**
     * The three comment tallies are boxed Integers that default to 0. praiseRatio is a separately
     * stored string and is never recomputed from these tallies in this class.
     */
    @DatabaseField
    private Integer goodCommentsAmount = 0;

    @DatabaseField
    private Integer commonCommentsAmount = 0;

    @DatabaseField
    private Integer badCommentsAmount = 0;

    /**
     * distance and height default to 0 rather than null, so a blank profile reads zero totals
     * instead of failing on unboxing.
     */
    @DatabaseField
    private Integer distance = 0;

    @DatabaseField
    private Integer height = 0;

    @DatabaseField
    private Integer traceCount = 0;

    @DatabaseField
    private Integer collectCount = 0;

    @DatabaseField
    private Integer followingCount = 0;

    @DatabaseField
    private Integer fansCount = 0;

    /**
     * Unlike the other Integer counters, hostTimes has no default and reads null until set.
     * Unboxing it to an int before then throws NullPointerException.
     */
    @DatabaseField
    private Integer hostTimes;

    @DatabaseField
    private String email;

    /**
     * A persisted flag that defaults to false. This class never derives it from hostTimes or any
     * other field.
     */
    @DatabaseField
    private boolean captain;

    // True, if the user is admin
    @DatabaseField
    private boolean admin;

    /**
     * auditing, followed and guided are plain persisted booleans that default to false. Nothing
     * here sets them except their setters.
     */
    @DatabaseField
    private boolean auditing;

    @DatabaseField
    private boolean followed;

    @DatabaseField
    private boolean guided;

    /**
     * The counters mix int, long and Integer. The primitive ones can never be null and read 0 when
     * absent, while the Integer ones can be set to null through their setters.
     */
    @DatabaseField
    private long visitedCount;

    @DatabaseField
    private int travelogCount;

    @DatabaseField
    private long wishedCount;

    @DatabaseField
    private long relatedActivityCount;
    
    /**
     * Region ids are boxed Longs, so null means no region is set. location is a separate free-text
     * column and is not kept in step with these ids here.
     */
    @DatabaseField
    private Long provinceId;

    @DatabaseField
    private Long cityId;

    @DatabaseField
    private Long countyId;

    @DatabaseField
    private String location;

    /**
     * token and provider are persisted as plain text columns in the same row as the rest of the
     * profile.
     */
    @DatabaseField
    private String token;

    @DatabaseField
    private String provider;

    @DatabaseField
    private String description;

    @DatabaseField
    private long postCount;

    @DatabaseField
    private long bbsPostCount;

    @DatabaseField
    private long favBBSPostCount;

    @DatabaseField
    private int planCount = 0;

    /**
     * Dates such as birthday and firstHikingDate are kept as strings. No format is parsed or
     * checked anywhere in this class.
     */
    @DatabaseField
    private String firstHikingDate;

    @DatabaseField
    private long favorCount = 0;

    @DatabaseField
    private Integer hikeTimes = 0;

    @DatabaseField
    private String wishedCovers = "";
    
    public long getFavorCount() {
        return favorCount;
    }

    public void setFavorCount(long favorCount) {
        this.favorCount = favorCount;
    }

    public Integer getHikeTimes() {
        return hikeTimes;
    }

    public void setHikeTimes(Integer hikeTimes) {
        this.hikeTimes = hikeTimes;
    }

    public int getPlanCount() {
        return planCount;
    }

    public void setPlanCount(int planCount) {
        this.planCount = planCount;
    }

    @DatabaseField
    private String praiseRatio;

    public String getPraiseRatio() {
        return praiseRatio;
    }

    public void setPraiseRatio(String praiseRatio) {
        this.praiseRatio = praiseRatio;
    }

    public boolean isCaptain() {
        return captain;
    }

    public void setCaptain(boolean captain) {
        this.captain = captain;
    }

    public boolean isAdmin() {
        return admin;
    }

    public void setAdmin(boolean admin) {
        this.admin = admin;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAvatar() {
        if (avatar.startsWith("http://") || avatar.startsWith("https://")) {
            return avatar;
        } else {
            return HttpRequest.REQUEST_IMAGE_URL + avatar;
        }
    }

    /**
     * Stores the raw value. Prefixing happens only on read in getAvatar, so the column keeps
     * whatever form was given.
     */
    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getIdentity() {
        return identity;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public String getCertName() {
        return certName;
    }

    public void setCertName(String certName) {
        this.certName = certName;
    }

    public String getCertPhoto() {
        return certPhoto;
    }

    public void setCertPhoto(String certPhoto) {
        this.certPhoto = certPhoto;
    }

    public Integer getGoodCommentsAmount() {
        return goodCommentsAmount;
    }

    public void setGoodCommentsAmount(Integer goodCommentsAmount) {
        this.goodCommentsAmount = goodCommentsAmount;
    }

    public Integer getCommonCommentsAmount() {
        return commonCommentsAmount;
    }

    public void setCommonCommentsAmount(Integer commonCommentsAmount) {
        this.commonCommentsAmount = commonCommentsAmount;
    }

    public Integer getBadCommentsAmount() {
        return badCommentsAmount;
    }

    public void setBadCommentsAmount(Integer badCommentsAmount) {
        this.badCommentsAmount = badCommentsAmount;
    }

    public String getIdentityPhoto() {
        return identityPhoto;
    }

    public void setIdentityPhoto(String identityPhoto) {
        this.identityPhoto = identityPhoto;
    }

    public Integer getDistance() {
        return distance;
    }

    public void setDistance(Integer distance) {
        this.distance = distance;
    }

    public Integer getHeight() {
        return height;
    }

    public void setHeight(Integer height) {
        this.height = height;
    }

    public Integer getTraceCount() {
        return traceCount;
    }

    public void setTraceCount(Integer traceCount) {
        this.traceCount = traceCount;
    }

    public Integer getCollectCount() {
        return collectCount;
    }

    public void setCollectCount(Integer collectCount) {
        this.collectCount = collectCount;
    }

    public Integer getFollowingCount() {
        return followingCount;
    }

    public void setFollowingCount(Integer followingCount) {
        this.followingCount = followingCount;
    }

    public Integer getFansCount() {
        return fansCount;
    }

    public void setFansCount(Integer fansCount) {
        this.fansCount = fansCount;
    }

    public Integer getHostTimes() {
        return hostTimes;
    }

    public void setHostTimes(Integer hostTimes) {
        this.hostTimes = hostTimes;
    }

    public boolean isAuditing() {
        return auditing;
    }

    public void setAuditing(boolean auditing) {
        this.auditing = auditing;
    }

    public boolean isFollowed() {
        return followed;
    }

    public void setFollowed(boolean followed) {
        this.followed = followed;
    }

    public boolean isGuided() {
        return guided;
    }

    public void setGuided(boolean guided) {
        this.guided = guided;
    }

    public long getVisitedCount() {
        return visitedCount;
    }

    public void setVisitedCount(long visitedCount) {
        this.visitedCount = visitedCount;
    }

    public int getTravelogCount() {
        return travelogCount;
    }

    public void setTravelogCount(int travelogCount) {
        this.travelogCount = travelogCount;
    }

    public long getWishedCount() {
        return wishedCount;
    }

    public void setWishedCount(long wishedCount) {
        this.wishedCount = wishedCount;
    }

    public long getRelatedActivityCount() {
        return relatedActivityCount;
    }

    public void setRelatedActivityCount(long relatedActivityCount) {
        this.relatedActivityCount = relatedActivityCount;
    }

    public Long getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(Long provinceId) {
        this.provinceId = provinceId;
    }

    public Long getCityId() {
        return cityId;
    }

    public void setCityId(Long cityId) {
        this.cityId = cityId;
    }

    public Long getCountyId() {
        return countyId;
    }

    public void setCountyId(Long countyId) {
        this.countyId = countyId;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getFirstHikingDate() {
        return firstHikingDate;
    }

    public void setFirstHikingDate(String firstHikingDate) {
        this.firstHikingDate = firstHikingDate;
    }

    public String getAppBackground() {
        return appBackground;
    }

    public void setAppBackground(String appBackground) {
        this.appBackground = appBackground;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public long getPostCount() {
        return postCount;
    }

    public void setPostCount(long postCount) {
        this.postCount = postCount;
    }

    public long getBbsPostCount() {
        return bbsPostCount;
    }

    public void setBbsPostCount(long bbsPostCount) {
        this.bbsPostCount = bbsPostCount;
    }

    public long getFavBBSPostCount() {
        return favBBSPostCount;
    }

    public void setFavBBSPostCount(long favBBSPostCount) {
        this.favBBSPostCount = favBBSPostCount;
    }
}
