/*
 * ORMLite-mapped notice entity owned by userId, holding a title, content, an unread flag and a
 * foreign link to an InternalMessageAction. Because the link uses foreignAutoRefresh, ORMLite
 * loads the linked action row whenever a message is read. getAction therefore returns a filled
 * object rather than one holding only its id.
 */
package com.briralix.op.hiker.model;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * Notice for a user. unReaded marks it unread; a new message starts unread. selected is the list
 * selection and is not a column.
 */
public class InternalMessage extends BaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    @DatabaseField
    private long userId;

    @DatabaseField
    private String title;

    @DatabaseField
    private String content;

    @DatabaseField
    private boolean unReaded = true;

    /**
     * This row stores only the action's id. The action must already be created in its own table,
     * so that its generated id exists when this message is saved.
     */
    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    private InternalMessageAction action;

    private boolean selected;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isUnReaded() {
        return unReaded;
    }

    public void setUnReaded(boolean unReaded) {
        this.unReaded = unReaded;
    }

    public InternalMessageAction getAction() {
        return action;
    }

    public void setAction(InternalMessageAction action) {
        this.action = action;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
