/*
 * A serializable message title made of its text content plus a list of MsgTitleField entries.
 */
package com.briralix.op.hiker.http.collector.model;

import com.briralix.op.hiker.http.HttpSerializer;

import java.io.Serializable;
import java.util.List;

public class MsgTitle implements Serializable {
    private String content;
    /**
     * Names MsgTitleField as the list's element class for HttpSerializer, because Java erases the
     * list's generic type at runtime.
     */
    @HttpSerializer.JSONSerializeAnnotation(actualClass = MsgTitleField.class)
    private List<MsgTitleField> fields;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<MsgTitleField> getFields() {
        return fields;
    }

    public void setFields(List<MsgTitleField> fields) {
        this.fields = fields;
    }

}
