/*
 * Holds the SNS login reply in private fields with getters only; no code here sets them.
 */
package com.briralix.op.hiker.http.collector;

/**
 * Reply of the SNS login: the user's id, the access token for all later calls, and the profile the
 * server keeps for the user.
 */
public class LoginSnsCollector extends BaseCollector {

    /**
     * Fields keep the reply's snake_case key names because HttpSerializer matches JSON keys to
     * field names, and the getters give them camelCase names. Renaming a field stops it from being
     * filled.
     */
    private long user_id;
    /**
     * Stays null when the reply has no access_token key.
     */
    private String access_token;
    private String nickname;
    private String gender;
    private String city;
    private String description;
    private String avatar;
    private String cover;
    private String birthday;
    /**
     * Counts stay 0 when their keys are absent from the reply.
     */
    private long trail_count;
    private int activity_count;
    private int logs_count;
    private long picture_count;
    private long visited_count;

    public long getUserId() {
        return user_id;
    }

    public String getAccessToken() {
        return access_token;
    }

    public String getNickname() {
        return nickname;
    }

    public String getGender() {
        return gender;
    }

    public String getCity() {
        return city;
    }

    public String getDescription() {
        return description;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getCover() {
        return cover;
    }

    public String getBirthday() {
        return birthday;
    }

    public long getTrailCount() {
        return trail_count;
    }

    public int getActivityCount() {
        return activity_count;
    }

    public int getLogsCount() {
        return logs_count;
    }

    public long getPictureCount() {
        return picture_count;
    }

    public long getVisitedCount() {
        return visited_count;
    }
}
