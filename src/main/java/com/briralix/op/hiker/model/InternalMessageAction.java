/*
 * ORMLite-mapped action record with its own generated _id, an int type, raw JSON text, and a
 * foreign InternalMessageActionData row that is auto-refreshed on load. This class never parses
 * dataJson, so info stays null until a caller fills it.
 */
package com.briralix.op.hiker.model;

import com.briralix.op.hiker.http.collector.model.NoticeListActionInfo;
import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * What a notice leads to. dataJson keeps the whole detail as JSON.
 */
public class InternalMessageAction implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Because of generatedId, the database assigns _id on create, and the field stays null on a
     * new object until then. InternalMessage stores this value as its foreign key.
     */
    @DatabaseField(generatedId = true)
    private Long _id;

    /**
     * type is an int whose values are not defined in this class.
     */
    @DatabaseField
    private int type;

    @DatabaseField
    private String dataJson;

    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    private InternalMessageActionData data;

    /**
     * Parsed from dataJson after loading; not a column.
     */
    private NoticeListActionInfo info;

    public Long get_id() {
        return _id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getDataJson() {
        return dataJson;
    }

    public void setDataJson(String dataJson) {
        this.dataJson = dataJson;
    }

    public InternalMessageActionData getData() {
        return data;
    }

    public void setData(InternalMessageActionData data) {
        this.data = data;
    }

    public NoticeListActionInfo getInfo() {
        return info;
    }

    public void setInfo(NoticeListActionInfo info) {
        this.info = info;
    }
}
