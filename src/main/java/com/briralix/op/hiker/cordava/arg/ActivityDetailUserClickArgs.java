package com.briralix.op.hiker.cordava.arg;

/**
 * Arguments of onClickUserItem on the activity detail page: the tapped user's id and nickname.
 */
public class ActivityDetailUserClickArgs extends BasePluginArgs {

    private long id;
    private String nickname;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
