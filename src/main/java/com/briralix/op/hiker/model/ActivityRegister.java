/*
 * ORMLite entity whose fields each map to a column; profileId ties a row to a profile.
 */
package com.briralix.op.hiker.model;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * Registration details one profile last entered for an activity. Looked up by profileId.
 */
public class ActivityRegister extends BaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * This is a boxed Long, so a row may carry no profile at all, and a lookup by profileId would
     * then miss it.
     */
    @DatabaseField
    private Long profileId;

    @DatabaseField
    private String name;

    @DatabaseField
    private String cardId;

    @DatabaseField
    private String phone;

    /**
     * This is a primitive boolean, so a row saved without setting it reads back as false.
     */
    @DatabaseField
    private boolean male;

    @DatabaseField
    private String word;

    public Long getProfileId() {
        return profileId;
    }

    public void setProfileId(Long profileId) {
        this.profileId = profileId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public boolean isMale() {
        return male;
    }

    public void setMale(boolean male) {
        this.male = male;
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }
}
