package com.briralix.op.hiker.http.collector.model;

/**
 * One linked field of a notice title, such as a user or a topic; ftype tells which.
 */
public class MsgTitleField implements java.io.Serializable {

    private long id;
    private String name;
    private String url;
    private String ftype;
    private long bbs_catid;
    private String bbs_catid_name;
    private long trail_id;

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

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFtype() {
        return ftype;
    }

    public void setFtype(String ftype) {
        this.ftype = ftype;
    }

    public long getBbs_catid() {
        return bbs_catid;
    }

    public void setBbs_catid(long bbs_catid) {
        this.bbs_catid = bbs_catid;
    }

    public String getBbs_catid_name() {
        return bbs_catid_name;
    }

    public void setBbs_catid_name(String bbs_catid_name) {
        this.bbs_catid_name = bbs_catid_name;
    }

    public long getTrail_id() {
        return trail_id;
    }

    public void setTrail_id(long trail_id) {
        this.trail_id = trail_id;
    }
}
