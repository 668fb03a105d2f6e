package com.briralix.op.hiker.http.collector.model;

/**
 * The object a notice is about: an activity, log, post or user, with its order or log id where the notice type has one.
 */
public class MsgObject {

    private long id;
    private String name;
    private long order_id;
    private long log_id;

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

    public long getOrder_id() {
        return order_id;
    }

    public void setOrder_id(long order_id) {
        this.order_id = order_id;
    }

    public long getLog_id() {
        return log_id;
    }

    public void setLog_id(long log_id) {
        this.log_id = log_id;
    }
}
