/*
 * ORMLite-mapped row for one object's read count: each annotated field is a column, and the row is
 * Serializable so it can be passed whole.
 */
package com.briralix.op.hiker.model;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * Local read count of one object, sent to the server as object_type, object_id and click.
 */
public class ReadCount implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * ORMLite fills this in from the database on insert because generatedId is set; it has no
     * getter or setter here.
     */
    @DatabaseField(generatedId = true)
    private Long _id;

    @DatabaseField
    private int object_type;

    @DatabaseField
    private long object_id;

    @DatabaseField
    private int click;

    public int getObject_type() {
        return object_type;
    }

    public void setObject_type(int object_type) {
        this.object_type = object_type;
    }

    public long getObject_id() {
        return object_id;
    }

    public void setObject_id(long object_id) {
        this.object_id = object_id;
    }

    public int getClick() {
        return click;
    }

    public void setClick(int click) {
        this.click = click;
    }
}
