/*
 * Keeps whether a profile is followed in its own ORMLite column. It overrides ProfileVO's
 * accessors so the flag reads and writes this field.
 */
package com.briralix.op.hiker.model;

import com.briralix.op.hiker.model.vo.ProfileVO;
import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

public class Follow extends ProfileVO implements Serializable {
    private static final long serialVersionUID = 1L;

    @DatabaseField
    private boolean isFollowed;

    @Override
    public boolean isFollowed() {
        return isFollowed;
    }

    @Override
    public void setFollowed(boolean isFollowed) {
        this.isFollowed = isFollowed;
    }

}
