/*
 * Carries one activity category entry from the backend and turns it into an ActivityCat model
 * through copyTo. The getters and setters only read and write the six wire fields, and copyTo is
 * the one place where the wire names are mapped to the model's names.
 */
package com.briralix.op.hiker.http.collector.model;

import com.briralix.op.hiker.model.ActivityCat;

/**
 * ActivityCatsListCollectorInfo
 *
 * An activity cat collector info used to fill information from backend in fetched activity
 */
public class ActivityCatsListCollectorInfo {
	private long id;
	private String name;
	private String icon;
	private String url_bg;
	private String url_content;
	private String keyword;
	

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

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getUrl_bg() {
        return url_bg;
    }

    public void setUrl_bg(String url_bg) {
        this.url_bg = url_bg;
    }

    public String getUrl_content() {
        return url_content;
    }

    public void setUrl_content(String url_content) {
        this.url_content = url_content;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    } 

    /**
     * Copy to ActivityCat from ActivityCatsListCollector
     *
     * @param activityCat ActivityCat to copy info to
     *
     * @return ActivityCat which has copyed info
     */
    public ActivityCat copyTo(ActivityCat activityCat) {
		// A null argument gets a fresh ActivityCat, so the returned value is never null; a
		// non-null one is filled in place and handed back.
		if(activityCat == null){
			activityCat = new ActivityCat();
		}
		activityCat.setId(id);
		// Names differ between the two sides: name goes to title and icon to url, while url_bg and
		// url_content go to urlBackground and urlContent.
		activityCat.setTitle(name);
		activityCat.setUrl(icon);
		activityCat.setUrlBackground(url_bg);
		activityCat.setUrlContent(url_content);
		activityCat.setKeyword(keyword);
		return activityCat;
	}

    @Override
    public String toString() {
        return super.toString() + "id=" + id + ";" + "name=" + name + ";" + "icon=" + icon + ";" + "url_bg=" + url_bg + ";" + "url_content=" + url_content + ";" + "keyword=" + keyword + ";";

    }
}
