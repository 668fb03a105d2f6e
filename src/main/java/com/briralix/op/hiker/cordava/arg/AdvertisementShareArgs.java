/*
 * Holds the share content for the "onAdvertisementInit" action, which
 * AdvertisementDetailInfoPlugin forwards unchanged to AdvertismentActivity.showShareDialog. The
 * fields come in three groups: a generic title, description, cover and URL, then a title,
 * description and cover for weibo, then the same for weixin. It has the same share fields as
 * ActivityRegSuccessArgs but no is_normal. The two classes share no supertype other than
 * BasePluginArgs, so an instance of one cannot be passed where the other is expected.
 */
package com.briralix.op.hiker.cordava.arg;

public class AdvertisementShareArgs extends BasePluginArgs{

    private String share_title;
    private String share_desc;
    private String share_cover;
    private String share_url;

    /**
     * The weibo and weixin groups have no URL of their own; share_url is the only link field.
     */
    private String share_weibo_title;
    private String share_weibo_desc;
    private String share_weibo_cover;

    private String share_weixin_title;
    private String share_weixin_desc;
    private String share_weixin_cover;
    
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
