/*
 * Holds the sharing details that a web page sends when it fires the "onShareClick" action.
 * ActivityRegSuccessPlugin names this class as the argument type for that action. Its handler then
 * passes the filled instance to the host activity's shareRegInfo on the UI thread. The fields are
 * plain accessors with no checks.
 */
package com.briralix.op.hiker.cordava.arg;

public class ActivityRegSuccessArgs extends BasePluginArgs{

    /**
     * The generic share_* fields are kept apart from the weibo- and weixin-specific variants
     * below, so each target can carry its own title, description and cover.
     */
    private String share_cover;
    private String share_desc;
    /**
     * The only numeric field; it stays 0 when nothing sets it, while the string fields stay null.
     */
    private int is_normal;
    private String share_title;
    private String share_url;
    private String share_weibo_cover;
    private String share_weibo_desc;
    private String share_weibo_title;
    private String share_weixin_cover;
    private String share_weixin_desc;
    private String share_weixin_title;

    public int getIs_normal() {
        return is_normal;
    }

    public void setIs_normal(int is_normal) {
        this.is_normal = is_normal;
    }

    public String getShare_title() {
        return share_title;
    }

    public void setShare_title(String share_title) {
        this.share_title = share_title;
    }

    public String getShare_desc() {
        return share_desc;
    }

    public void setShare_desc(String share_desc) {
        this.share_desc = share_desc;
    }

    public String getShare_cover() {
        return share_cover;
    }

    public void setShare_cover(String share_cover) {
        this.share_cover = share_cover;
    }

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public String getShare_weibo_title() {
        return share_weibo_title;
    }

    public void setShare_weibo_title(String share_weibo_title) {
        this.share_weibo_title = share_weibo_title;
    }

    public String getShare_weibo_desc() {
        return share_weibo_desc;
    }

    public void setShare_weibo_desc(String share_weibo_desc) {
        this.share_weibo_desc = share_weibo_desc;
    }

    public String getShare_weibo_cover() {
        return share_weibo_cover;
    }

    public void setShare_weibo_cover(String share_weibo_cover) {
        this.share_weibo_cover = share_weibo_cover;
    }

    public String getShare_weixin_title() {
        return share_weixin_title;
    }

    public void setShare_weixin_title(String share_weixin_title) {
        this.share_weixin_title = share_weixin_title;
    }

    public String getShare_weixin_desc() {
        return share_weixin_desc;
    }

    public void setShare_weixin_desc(String share_weixin_desc) {
        this.share_weixin_desc = share_weixin_desc;
    }

    public String getShare_weixin_cover() {
        return share_weixin_cover;
    }

    public void setShare_weixin_cover(String share_weixin_cover) {
        this.share_weixin_cover = share_weixin_cover;
    }
}
