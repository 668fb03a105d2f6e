/*
 * Maps a period record from a collector response onto an ActivityPeriodVo. copyTo first lets the
 * inherited part fill the target. It then adds the period id, the leader profile, the gather place
 * and its details, and the gather and sign-up end times, scaled from seconds to milliseconds.
 * toString builds a debug string from the inherited text followed by this class's fields as
 * name=value; pairs. The remaining members are plain accessors used to populate the object.
 */
package com.briralix.op.hiker.http.collector.model;

import com.briralix.op.hiker.model.vo.ActivityPeriodVo;

public class ActivityPeriodCollectorInfo extends ActivityListPeriodCollectorInfo {
    private long id;
    private String title;
    private String cover;
    private UserInfo group_leader;
    private String gather_place;
    private GatherPlaceInfo gather_place_info;
    private long gather_date;
    private String gather_time;
    private long sign_end_time;
    private int can_cancel;

    /**
     * Fills vo, or a new ActivityPeriodVo when vo is null, and returns the filled object, so
     * callers may pass null and use the result.
     */
    public ActivityPeriodVo copyTo(ActivityPeriodVo vo) {
        if(vo == null) {
            vo = new ActivityPeriodVo();
        }
        // Runs the inherited copy on the same vo first, so the period fields below are added to an
        // object that already holds the list-level fields.
        super.copyTo(vo);
        vo.setPeriodId(id);
        // group_leader and gather_place_info are used here without a null check, so both must be
        // set before copyTo is called; toString, by contrast, tolerates either being null.
        vo.setGroupLeader(group_leader.copy2ProfileVO(null));
        vo.setGatherPlace(gather_place);
        vo.setGatherPlaceInfo(gather_place_info.copyToPlaceVo(null));
        // server times are in seconds
        vo.setGatherDate(gather_date*1000);
        vo.setGatherTime(gather_time);
        // Same scaling as gather_date: a value of 90 seconds becomes 90000 milliseconds, and the
        // long type leaves ample room for the product.
        vo.setSignEndTime(sign_end_time*1000);
        
        
        return vo;
    }

    /**
     * Nested leader and place info are appended through their own toString, unlabelled and only
     * when non-null; every other field prints even when null, as the text null.
     */
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(super.toString());
        builder.append("id=").append(id).append(";");
        builder.append("title=").append(title).append(";");
        builder.append("cover=").append(cover).append(";");
        if(group_leader != null) {
            builder.append(group_leader.toString());
        }
        builder.append("gather_place=").append(gather_place).append(";");
        if(gather_place_info != null) {
            builder.append(gather_place_info.toString());
        }
        builder.append("gather_date=").append(gather_date).append(";");
        builder.append("gather_time=").append(gather_time).append(";");
        builder.append("sign_end_time=").append(sign_end_time).append(";");
        builder.append("can_cancel=").append(can_cancel).append(";");
        return builder.toString();
    }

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

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public UserInfo getGroup_leader() {
        return group_leader;
    }

    public void setGroup_leader(UserInfo group_leader) {
        this.group_leader = group_leader;
    }

    public String getGather_place() {
        return gather_place;
    }

    public void setGather_place(String gather_place) {
        this.gather_place = gather_place;
    }

    public GatherPlaceInfo getGather_place_info() {
        return gather_place_info;
    }

    public void setGather_place_info(GatherPlaceInfo gather_place_info) {
        this.gather_place_info = gather_place_info;
    }

    public long getGather_date() {
        return gather_date;
    }

    public void setGather_date(long gather_date) {
        this.gather_date = gather_date;
    }

    public String getGather_time() {
        return gather_time;
    }

    public void setGather_time(String gather_time) {
        this.gather_time = gather_time;
    }

    public long getSign_end_time() {
        return sign_end_time;
    }

    public void setSign_end_time(long sign_end_time) {
        this.sign_end_time = sign_end_time;
    }

    public int getCan_cancel() {
        return can_cancel;
    }

    public void setCan_cancel(int can_cancel) {
        this.can_cancel = can_cancel;
    }
}
