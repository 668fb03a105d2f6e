/*
 * Holds one entry of a travel log list response and copies it into five target types. Each public
 * copy method accepts null and then creates its target. It sets the counters that type needs, then
 * passes the object to copy2BaseTravelog. That method fills the fields all BaseTravelog subclasses
 * share and returns the same instance with its own static type. The shared step can change this
 * object: a creator whose id is 0 is given the negated log id, and that change stays on created_by
 * after the call.
 */
package com.briralix.op.hiker.http.collector.model;

import com.briralix.op.hiker.model.PlazaTravelogVo;
import com.briralix.op.hiker.model.TravelogCollected;
import com.briralix.op.hiker.model.UserTravelogVo;
import com.briralix.op.hiker.model.base.BaseTravelog;
import com.briralix.op.hiker.model.vo.ProfileVO;
import com.briralix.op.hiker.model.vo.TravelogRecommendVo;
import com.briralix.op.hiker.model.vo.TravelogVo;

import java.util.Date;

public class TrailLogListCollectorInfo {

    private long id;

    private UserInfo created_by;

    private long created_date;

    private long last_modified_date;

    private String name;

    private long trail_id;

    private String cover;

    private int photo_number;

    private String start_date;

    private String end_date;

    private String destination;

    private int fav_count;

    private int total_days;

    private int is_sticky;

    private String uuid;

    private int view_count;

    private int comment_count;

    /**
     * Collected records get the caller's user id and the feature byte as their status. This log's
     * id is stored as the travelog id as well as the shared id set by the base copy.
     */
    public TravelogCollected copy2TravelLogCollected(TravelogCollected travelLog, long userId, byte feature) {
        if (travelLog == null) {
            travelLog = new TravelogCollected();
        }
        travelLog.setUserId(userId);
        travelLog.setStatus(feature);
        travelLog.setTravelogId(id);
        travelLog.setFavCount(fav_count);
        travelLog.setCommentCount(comment_count);
        // view_count goes to browse count in the collected, plain, user and plaza copies; the
        // recommend copy calls setViewCount instead.
        travelLog.setBrowseCount(view_count);
        return copy2BaseTravelog(travelLog);
    }

    /**
     * Takes a TravelogVo; the overload below with the same name takes a TravelogRecommendVo and is
     * chosen by the argument's static type.
     */
    public TravelogVo copy2TravelLogVO(TravelogVo travelLogVO) {
        if (travelLogVO == null) {
            travelLogVO = new TravelogVo();
        }
        travelLogVO.setFavCount(fav_count);
        travelLogVO.setBrowseCount(view_count);
        travelLogVO.setCommentCount(comment_count);
        return copy2BaseTravelog(travelLogVO);
    }

    /**
     * tabFeature is stored as the user id. This is the only copy method that also sets uuid.
     */
    public UserTravelogVo copy2UserTravelogVo(UserTravelogVo userTravelVo, long tabFeature) {
        if (userTravelVo == null) {
            userTravelVo = new UserTravelogVo();
        }
        userTravelVo.setFavCount(fav_count);
        userTravelVo.setCommentCount(comment_count);
        userTravelVo.setUserId(tabFeature);
        userTravelVo.setBrowseCount(view_count);
        userTravelVo.setUuid(uuid);

        return copy2BaseTravelog(userTravelVo);
    }

    /**
     * Sets the same three counters as copy2TravelLogVO(TravelogVo), on a PlazaTravelogVo.
     */
    public PlazaTravelogVo copy2PlazaTravelogVo(PlazaTravelogVo plazaTravelVo) {
        if (plazaTravelVo == null) {
            plazaTravelVo = new PlazaTravelogVo();
        }
        plazaTravelVo.setFavCount(fav_count);
        plazaTravelVo.setCommentCount(comment_count);
        plazaTravelVo.setBrowseCount(view_count);

        return copy2BaseTravelog(plazaTravelVo);
    }

    public TravelogRecommendVo copy2TravelLogVO(TravelogRecommendVo travelLogVO) {
        if (travelLogVO == null) {
            travelLogVO = new TravelogRecommendVo();
        }
        // Any non-zero is_sticky counts as sticky, so 1 and 2 both give true; only 0 gives false.
        if (is_sticky == 0) {
            travelLogVO.setSticky(false);
        } else {
            travelLogVO.setSticky(true);
        }
        travelLogVO.setFavCount(fav_count);
        travelLogVO.setViewCount(view_count);
        travelLogVO.setCommentCount(comment_count);
        return copy2BaseTravelog(travelLogVO);
    }

    /**
     * The creator is set only when created_by is non-null; otherwise the target's createdBy is
     * left as it was. Dates are built with new Date(long), which reads the longs as milliseconds
     * since the epoch, so 0 becomes the epoch itself.
     */
    private <E extends BaseTravelog> E copy2BaseTravelog(E baseTravelog) {
        ProfileVO profileVO = new ProfileVO();
        if (created_by != null) {
            // Example: log id 57 and creator id 0 give creator id -57. A second call finds -57 and
            // leaves it, and a log id of 0 leaves the creator at 0.
            if (created_by.getId() == 0) {
                // a creator without an id gets the negated log id
                created_by.setId(-1 * id);
            }
            // The target receives whatever copy2ProfileVO returns, with the fresh ProfileVO passed
            // in as its target.
            baseTravelog.setCreatedBy(created_by.copy2ProfileVO(profileVO));
        }

        baseTravelog.setId(id);
        baseTravelog.setCreatedDate(new Date(created_date));
        baseTravelog.setLastModifiedDate(new Date(last_modified_date));
        baseTravelog.setName(name);
        baseTravelog.setTrailId(trail_id);
        baseTravelog.setCover(cover);
        baseTravelog.setPhotoNumber(photo_number);
        baseTravelog.setStartDate(start_date);
        baseTravelog.setEndDate(end_date);
        baseTravelog.setDestination(destination);
        // In every typed copy, fav_count is written twice: as the collect count here and as the
        // fav count by each public method.
        baseTravelog.setCollectCount(fav_count);
        baseTravelog.setTotalDays(total_days);
        return baseTravelog;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public UserInfo getCreatedBy() {
        return created_by;
    }

    public void setCreatedBy(UserInfo createdBy) {
        this.created_by = createdBy;
    }

    public long getCreatedDate() {
        return created_date;
    }

    public void setCreatedDate(long createdDate) {
        this.created_date = createdDate;
    }

    public long getLastModifiedDate() {
        return last_modified_date;
    }

    public void setLastModifiedDate(long lastModifiedDate) {
        this.last_modified_date = lastModifiedDate;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getTrailId() {
        return trail_id;
    }

    public void setTrailId(long trailId) {
        this.trail_id = trailId;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public int getPhotoNumber() {
        return photo_number;
    }

    public void setPhotoNumber(int photoNumber) {
        this.photo_number = photoNumber;
    }

    public String getStartDate() {
        return start_date;
    }

    public void setStartDate(String startDate) {
        this.start_date = startDate;
    }

    public String getEndDate() {
        return end_date;
    }

    public void setEndDate(String endDate) {
        this.end_date = endDate;
    }

    public String getDestination() {
        return destination;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public int getFavCount() {
        return fav_count;
    }

    public void setFavCount(int favCount) {
        this.fav_count = favCount;
    }

    public int getTotalDays() {
        return total_days;
    }

    public void setTotalDays(int totalDays) {
        this.total_days = totalDays;
    }

    /**
     * super.toString() is Object's, as the class declares no superclass. The fields with accessors
     * are printed plus is_sticky; uuid, view_count and comment_count are not.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(super.toString());
        sb.append("id=");
        sb.append(id);
        sb.append(";");
        sb.append("created_by=");
        sb.append(created_by);
        sb.append(";");
        sb.append("created_date=");
        sb.append(created_date);
        sb.append(";");
        sb.append("last_modified_date=");
        sb.append(last_modified_date);
        sb.append(";");
        sb.append("name=");
        sb.append(name);
        sb.append(";");
        sb.append("trail_id=");
        sb.append(trail_id);
        sb.append(";");
        sb.append("cover=");
        sb.append(cover);
        sb.append(";");
        sb.append("photo_number=");
        sb.append(photo_number);
        sb.append(";");
        sb.append("start_date=");
        sb.append(start_date);
        sb.append(";");
        sb.append("end_date=");
        sb.append(end_date);
        sb.append(";");
        sb.append("destination=");
        sb.append(destination);
        sb.append(";");
        sb.append("fav_count=");
        sb.append(fav_count);
        sb.append(";");
        sb.append("total_days=");
        sb.append(total_days);
        sb.append(";");
        sb.append("is_sticky=");
        sb.append(is_sticky);
        sb.append(";");
        return sb.toString();
    }

}
