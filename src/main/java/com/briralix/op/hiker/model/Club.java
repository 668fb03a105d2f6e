/*
 * ORMLite-mapped club entity extending BaseEntity with four text columns (title, logo, weibo and
 * phone), each with a plain getter and setter.
 */
package com.briralix.op.hiker.model;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * Club that organises activities.
 */
public class Club extends BaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    @DatabaseField
    private String title;

    /**
     * logo is kept as a string, not as image data.
     */
    @DatabaseField
    private String logo;

    @DatabaseField
    private String weibo;

    /**
     * phone is stored as text, so leading zeros and separators are kept; nothing here checks its
     * format.
     */
    @DatabaseField
    private String phone;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getWeibo() {
        return weibo;
    }

    public void setWeibo(String weibo) {
        this.weibo = weibo;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
