/*
 * Travelog row that adds to BaseTravelog the activity id, browse, favourite and comment counts and
 * a source as ORMLite columns. It also holds an in-memory list of PostLiveVo. TravelogCollected,
 * UserTravelogVo and TravelogRecommendVo extend it, so each of their tables carries these columns
 * too.
 */
package com.briralix.op.hiker.model.vo;

import com.briralix.op.hiker.model.PostLiveVo;
import com.briralix.op.hiker.model.base.BaseTravelog;
import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;
import java.util.List;

/**
 * Travelog with its counts. postLiveVos is not a column.
 */
public class TravelogVo extends BaseTravelog implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * A primitive long, so an unset activity reads as 0 rather than null.
     */
    @DatabaseField
    private long activityId;

    @DatabaseField
    private int browseCount;

    @DatabaseField
    private int favCount;

    @DatabaseField
    private int commentCount;

    @DatabaseField
    private String source;

    /**
     * Not saved with the row, so after a read from the database it is null until a caller sets it.
     */
    private List<PostLiveVo> postLiveVos;

    public long getActivityId() {
        return activityId;
    }

    public void setActivityId(long activityId) {
        this.activityId = activityId;
    }

    public int getBrowseCount() {
        return browseCount;
    }

    public void setBrowseCount(int browseCount) {
        this.browseCount = browseCount;
    }

    public int getFavCount() {
        return favCount;
    }

    public void setFavCount(int favCount) {
        this.favCount = favCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public List<PostLiveVo> getPostLiveVos() {
        return postLiveVos;
    }

    public void setPostLiveVos(List<PostLiveVo> postLiveVos) {
        this.postLiveVos = postLiveVos;
    }
}
