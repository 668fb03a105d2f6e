package com.briralix.op.hiker.http.collector.model;

/**
 * The action of a push message: its type and its data.
 */
public class NotifactionListActionInfo {

    private int type;
    private NotifactionListActionDataInfo data;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public NotifactionListActionDataInfo getData() {
        return data;
    }

    public void setData(NotifactionListActionDataInfo data) {
        this.data = data;
    }
}
