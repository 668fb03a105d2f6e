/*
 * A stored category with a title, a keyword and three URLs. Its getters and setters drop the
 * field's m prefix.
 */
package com.briralix.op.hiker.model;

import com.j256.ormlite.field.DatabaseField;

public class ActivityCat extends BaseEntity {

    private static final long serialVersionUID = 1L;

    /**
     * By default ORMLite names each column after its field, so the columns keep the m prefix.
     * Renaming these fields renames the columns.
     */
    @DatabaseField
    private String mTitle;
    @DatabaseField
    private String mUrl;
    @DatabaseField
    private String mUrlBackground;
    @DatabaseField
    private String mUrlContent;
    @DatabaseField
    private String mKeyword;

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        this.mUrl = url;
    }

    public String getUrlBackground() {
        return mUrlBackground;
    }

    public void setUrlBackground(String urlBackground) {
        this.mUrlBackground = urlBackground;
    }

    public String getUrlContent() {
        return mUrlContent;
    }

    public void setUrlContent(String urlContent) {
        this.mUrlContent = urlContent;
    }

    public String getKeyword() {
        return mKeyword;
    }

    public void setKeyword(String keyword) {
        this.mKeyword = keyword;
    }

}
