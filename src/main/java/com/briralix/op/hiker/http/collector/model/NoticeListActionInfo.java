package com.briralix.op.hiker.http.collector.model;

/**
 * What a notice points at: its type and its data.
 */
public class NoticeListActionInfo {

    private int type;
    private NoticeListActionDataInfo data;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public NoticeListActionDataInfo getData() {
        return data;
    }

    public void setData(NoticeListActionDataInfo data) {
        this.data = data;
    }
}
