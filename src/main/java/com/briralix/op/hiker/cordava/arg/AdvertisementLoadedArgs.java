/*
 * Holds the is_share flag, back URL and title for the "onAdvertisementLoaded" action, which
 * AdvertisementDetailInfoPlugin forwards to AdvertismentActivity.onAdvertisementLoaded.
 */
package com.briralix.op.hiker.cordava.arg;

public class AdvertisementLoadedArgs extends BasePluginArgs {

    /**
     * An int rather than a boolean, so it reads as 0 when unset.
     */
    private int is_share;
    private String back_url;
    private String title;
    
    public int getIs_share() {
        return is_share;
    }
    public void setIs_share(int is_share) {
        this.is_share = is_share;
    }
    public String getBack_url() {
        return back_url;
    }
    public void setBack_url(String back_url) {
        this.back_url = back_url;
    }
    public String getTitle() {
        return title;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    
    
}
