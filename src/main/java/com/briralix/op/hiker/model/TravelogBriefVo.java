/*
 * Serializable summary of a travelog: its id, name, cover and a ProfileVO creator. No field is
 * annotated, so it is a plain value object, not a database row.
 */
package com.briralix.op.hiker.model;

import com.briralix.op.hiker.model.vo.ProfileVO;

import java.io.Serializable;

/**
 * Name, cover and creator of a travelog.
 */
public class TravelogBriefVo implements Serializable {

    private static final long serialVersionUID = 1L;

    private long id;

    private String name;

    private String cover;

    /**
     * Nested whole, so serializing a brief also serializes the creator profile, which is itself
     * Serializable.
     */
    private ProfileVO creator;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public ProfileVO getCreator() {
        return creator;
    }

    public void setCreator(ProfileVO creator) {
        this.creator = creator;
    }
}
