package com.briralix.op.hiker.http.collector.model;

import com.briralix.op.hiker.model.Club;

/**
 * The club that runs an activity.
 */
public class ClubInfo {

    private long id;
    private String title;
    private String logo;
    private String weibo;
    private String phone;

    /**
     * Fills club with this club's values and returns it.
     */
    public Club copyTo(Club club) {
        if (club == null) {
            club = new Club();
        }
        club.setId(id);
        club.setTitle(title);
        club.setLogo(logo);
        club.setWeibo(weibo);
        club.setPhone(phone);
        return club;
    }

    /**
     * Takes the values of club; a null club leaves this object unchanged.
     */
    public void copyFrom(Club club) {
        if (club != null) {
            id = club.getId() == null ? 0 : club.getId();
            title = club.getTitle();
            logo = club.getLogo();
            weibo = club.getWeibo();
            phone = club.getPhone();
        }
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getLogo() {
        return logo;
    }

    public String getWeibo() {
        return weibo;
    }

    public String getPhone() {
        return phone;
    }
}
