/*
 * Ties a role name to a User as an OrmLite row.
 */
package com.briralix.op.hiker.model;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnore;

public class Role extends BaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * With foreignAutoRefresh set, reading a Role also loads its whole User. JsonIgnore keeps that
     * User out of Jackson JSON output, so serializing a Role never walks into the user.
     */
    @JsonIgnore
    @DatabaseField(foreign = true, foreignAutoRefresh = true, foreignColumnName = "id")
    public User user;

    @DatabaseField
    private String role;

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }
}
