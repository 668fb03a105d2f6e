/*
 * Holds one forum category entry, an id and a title, and copies them into any of four category
 * model types, one copyTo overload per type. The overload is picked by the static type of the
 * argument. A bare null argument therefore does not compile, because it matches all four
 * overloads; callers pass a typed variable or a cast null.
 */
package com.briralix.op.hiker.http.collector.model;

import com.briralix.op.hiker.http.collector.BaseCollector;
import com.briralix.op.hiker.model.BBSCat;
import com.briralix.op.hiker.model.BBSDetailCat;
import com.briralix.op.hiker.model.UserBBSCat;
import com.briralix.op.hiker.model.UserFavoriteBBSCat;

public class BBSCatInfo extends BaseCollector {
    private long bbs_catid;
    private String title;

    public BBSCat copyTo(BBSCat bbsCat) {
        if (bbsCat == null) {
            bbsCat = new BBSCat();
        }
        // bbs_catid becomes the target's id. Linking the category to a post is left to the caller,
        // as BBSListCollectorInfo does by setting the bbs id after this copy.
        bbsCat.setId(bbs_catid);
        bbsCat.setTitle(title);
        return bbsCat;
    }

    public BBSDetailCat copyTo(BBSDetailCat bbsCat) {
        if (bbsCat == null) {
            bbsCat = new BBSDetailCat();
        }
        bbsCat.setId(bbs_catid);
        bbsCat.setTitle(title);
        return bbsCat;
    }
    
    public UserBBSCat copyTo(UserBBSCat bbsCat) {
        if (bbsCat == null) {
            bbsCat = new UserBBSCat();
        }
        bbsCat.setId(bbs_catid);
        bbsCat.setTitle(title);
        return bbsCat;
    }

    public UserFavoriteBBSCat copyTo(UserFavoriteBBSCat bbsCat) {
        if (bbsCat == null) {
            bbsCat = new UserFavoriteBBSCat();
        }
        bbsCat.setId(bbs_catid);
        bbsCat.setTitle(title);
        return bbsCat;
    }

    public long getBBS_catid() {
        return bbs_catid;
    }

    public void setBBS_catid(long bBS_catid) {
        bbs_catid = bBS_catid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Appends to the inherited BaseCollector text rather than replacing it.
     */
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(super.toString()).append("bbs_catid=").append(bbs_catid).append(";")
                .append("title=").append(title).append(";");
        return builder.toString();
    }
}
