package com.briralix.op.hiker.cordava.arg;

/**
 * Arguments of onActivityItemClick on an advertisement page: the id and title of the tapped
 * activity.
 */
public class AdvertisementItemClickArgs extends BasePluginArgs {

    private long id;
    private String title;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
