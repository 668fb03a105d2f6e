/*
 * Holds one trail as decoded from a list response and turns it into the app's trail models. The
 * private copyTo(BaseTrail) fills the fields every target shares. copyTo(TrailVO) adds the boolean
 * flags and converts the crowd, picture, trait, tag and destination sub-objects, while
 * copy2TrailVO stops after the shared fields. The Wished and Visited copies add the caller's user
 * id, and the Visited copy also adds my_score. Each copy method accepts null and then builds a
 * fresh target; otherwise it fills the given instance and returns it.
 */
package com.briralix.op.hiker.http.collector.model;

import com.briralix.op.hiker.http.HttpSerializer;
import com.briralix.op.hiker.http.collector.BaseCollector;
import com.briralix.op.hiker.http.collector.PictureCollector;
import com.briralix.op.hiker.model.Photo;
import com.briralix.op.hiker.model.PostPhoto;
import com.briralix.op.hiker.model.TrailDetailCrowd;
import com.briralix.op.hiker.model.TrailTrait;
import com.briralix.op.hiker.model.Visited;
import com.briralix.op.hiker.model.Wished;
import com.briralix.op.hiker.model.base.BaseTrail;
import com.briralix.op.hiker.model.vo.ProfileVO;
import com.briralix.op.hiker.model.vo.TrailVO;
import com.briralix.op.hiker.util.StrUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Trail list info returned by the REST API.
 */
public class TrailListCollectorInfo extends BaseCollector {

    private long id;

    private UserInfo created_by;

    private long created_date;

    private long last_modified_date;

    private String name;

    private String cover;

    private String destination;

    private float score;

    private int willing;

    private int logs_count;

    private int activity_count;

    private int score_count;

    /**
     * Int flag read as a boolean by isWilling and copyTo(TrailVO): only 1 maps to true, and any
     * other value maps to false.
     */
    private int is_willing;

    private int is_visited;

    /**
     * This is the score copied to targets; the separate score field is used only by its accessors
     * and toString.
     */
    private float trail_score;

    /**
     * Int flag where only 1 maps to true when copied, the same as is_hot and is_visited.
     */
    private int is_new;

    private int is_hot;

    private int visited;

    private DestinationInfo destination_info;

    private int enable_travel_tips;

    private long bbs_catid;

    private int discussion_bbs_count;

    private long discussion_bbs_catid;

    /**
     * Read only by copyToVisited, which passes it on as the user's own score.
     */
    private float my_score;

    private String detail;

    /**
     * Tells HttpSerializer which class to build for each element of this list; the tag, crowds and
     * pictures lists below carry the same annotation with their own classes.
     */
    @HttpSerializer.JSONSerializeAnnotation(actualClass = TrailTraitsInfo.class)
    private List<TrailTraitsInfo> traits;

    @HttpSerializer.JSONSerializeAnnotation(actualClass = TrailTag.class)
    private List<TrailTag> tag;

    @HttpSerializer.JSONSerializeAnnotation(actualClass = TrailCrowdInfo.class)
    private List<TrailCrowdInfo> crowds;

    @HttpSerializer.JSONSerializeAnnotation(actualClass = PictureCollector.class)
    private List<PictureCollector> pictures;

    /**
     * The shared fields are copied first. The boolean setWilling and setVisited calls after them
     * take is_willing and is_visited, not the int willing and visited fields the base copy passed.
     */
    public TrailVO copyTo(TrailVO tailVo) {
        if (tailVo == null) {
            tailVo = new TrailVO();
        }
        copyTo((BaseTrail) tailVo);
        // Example: is_willing 1 gives true, while 0 or 2 give false.
        tailVo.setWilling(is_willing == 1 ? true : false);
        tailVo.setVisited(is_visited == 1 ? true : false);

        // A null crowds list leaves the target's crowds as they were, while a non-null list, even
        // an empty one, replaces them; the pictures, traits and tag blocks below follow the same
        // rule.
        if (crowds != null) {
            List<TrailDetailCrowd> trailCrowds = new ArrayList<TrailDetailCrowd>();
            for (TrailCrowdInfo crowdInfo : crowds) {
                // Entries whose name StrUtils reports as empty are skipped, so the result can be
                // shorter than crowds.
                if (!StrUtils.isEmpty(crowdInfo.getName())) {
                    TrailDetailCrowd trailDetailCrowdInfo = crowdInfo
                            .getTrailDetailCrowdInfo();
                    trailCrowds.add(trailDetailCrowdInfo);
                }
            }
            tailVo.setCrowds(trailCrowds);
        }

        // Each picture is converted twice, once into a Photo and once into a PostPhoto through the
        // two-argument copyTo. Both lists therefore match pictures in length and order.
        if (pictures != null) {
            List<Photo> photos = new ArrayList<Photo>();
            for (PictureCollector picture : pictures) {
                Photo photo = new Photo();
                picture.copyTo(photo);
                photos.add(photo);
            }
            tailVo.setPhotos(photos);

            // setting PostPhoto pictures list for VO
            List<PostPhoto> postPhotos = new ArrayList<PostPhoto>();
            for (PictureCollector picture : pictures) {
                PostPhoto photo = new PostPhoto();
                picture.copyTo(photo, false);
                postPhotos.add(photo);
            }
            tailVo.setPostPhotos(postPhotos);
        }

        // Traits and tags both end in setTraits. When both lists are non-null, the list built from
        // tag is set second, so that is the one the target keeps.
        if (traits != null) {
            List<TrailTrait> trailTraits = new ArrayList<TrailTrait>();
            for (TrailTraitsInfo traitInfo : traits) {
                TrailTrait trailTraitsInfo = traitInfo.getTrailTraitsInfo();
                trailTraits.add(trailTraitsInfo);
            }
            tailVo.setTraits(trailTraits);
        }

        if (tag != null) {
            List<TrailTrait> trailTraits = new ArrayList<TrailTrait>();
            for (TrailTag trailTag : tag) {
                TrailTrait trailTraitsInfo = trailTag.getTrailTraitsInfo();
                trailTraits.add(trailTraitsInfo);
            }
            tailVo.setTraits(trailTraits);
        }

        // The destination has its own conversion method, called with null as its target argument;
        // a null destination_info leaves the target's destination info untouched.
        if (destination_info != null) {
            tailVo.setDestinationInfo(destination_info
                    .copyToTrailDestinationInfoVO(null));
        }

        // These four fields are copied only here, not by copy2TrailVO or the Wished and Visited
        // copies. enable_travel_tips follows the same rule as the other flags: only 1 is true.
        tailVo.setEnableTravelTips(enable_travel_tips == 1);
        tailVo.setBbsCatId(bbs_catid);
        tailVo.setDiscussionBBSCount(discussion_bbs_count);
        tailVo.setDiscussionBBSCatId(discussion_bbs_catid);

        return tailVo;
    }

    /**
     * Fills the shared trail fields plus the given user id; a null wished gives a new instance.
     */
    public Wished copyTo(Wished wished, long userId) {
        if (wished == null) {
            wished = new Wished();
        }
        copyTo((BaseTrail) wished);
        wished.setUserId(userId);
        return wished;
    }

    /**
     * Adds my_score, which no other copy method sets, on top of the shared fields and the user id.
     */
    public Visited copyToVisited(Visited visited, long userId) {
        if (visited == null) {
            visited = new Visited();
        }

        copyTo(visited);
        visited.setUserId(userId);
        visited.setMyScore(my_score);

        return visited;
    }

    /**
     * Copies only the shared fields. The flags, lists, destination and the enable_travel_tips
     * group keep whatever the passed or newly built TrailVO already held.
     */
    public TrailVO copy2TrailVO(TrailVO trailVO) {
        if (trailVO == null) {
            trailVO = new TrailVO();
        }

        copyTo((BaseTrail) trailVO);

        return trailVO;
    }

    /**
     * Always sets a creator: when created_by is null, the target still gets a new, unfilled
     * ProfileVO rather than null. The score field is not copied here; trail_score is.
     */
    private BaseTrail copyTo(BaseTrail tail) {
        tail.setId(id);
        ProfileVO profileVO = new ProfileVO();
        if (created_by != null) {
            created_by.copy2ProfileVO(profileVO);
        }
        tail.setCreatedBy(profileVO);
        tail.setCreatedDate(created_date);
        tail.setLastModifiedDate(last_modified_date);
        tail.setName(name);
        tail.setCover(cover);
        tail.setDestination(destination);
        tail.setTrailScore(trail_score);
        tail.setWilling(willing);
        tail.setVisited(visited);
        tail.setLogsCount(logs_count);

        tail.setActivityCount(activity_count);
        tail.setScoreCount(score_count);
        // Example: is_new 1 gives true, and 0 or any other value gives false; is_hot follows the
        // same rule.
        tail.setIsNew(is_new == 1 ? true : false);
        tail.setIsHot(is_hot == 1 ? true : false);
        tail.setDetail(detail);
        return tail;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * getCreatedBy/setCreatedBy and the underscore-named getCreated_by/setCreated_by further down
     * read and write the same field. The created date, last modified date and logs count have the
     * same double pairs.
     */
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

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public int getIs_hot() {
        return is_hot;
    }

    public void setIs_hot(int is_hot) {
        this.is_hot = is_hot;
    }

    public String getDestination() {
        return destination;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public int getWilling() {
        return willing;
    }

    public void setWilling(int willing) {
        this.willing = willing;
    }

    public int getLogsCount() {
        return logs_count;
    }

    public void setLogsCount(int logsCount) {
        this.logs_count = logsCount;
    }

    public UserInfo getCreated_by() {
        return created_by;
    }

    public void setCreated_by(UserInfo created_by) {
        this.created_by = created_by;
    }

    public long getCreated_date() {
        return created_date;
    }

    public void setCreated_date(long created_date) {
        this.created_date = created_date;
    }

    public long getLast_modified_date() {
        return last_modified_date;
    }

    public void setLast_modified_date(long last_modified_date) {
        this.last_modified_date = last_modified_date;
    }

    public int getLogs_count() {
        return logs_count;
    }

    public void setLogs_count(int logs_count) {
        this.logs_count = logs_count;
    }

    public int getActivity_count() {
        return activity_count;
    }

    public void setActivity_count(int activity_count) {
        this.activity_count = activity_count;
    }

    public int getScore_count() {
        return score_count;
    }

    public void setScore_count(int score_count) {
        this.score_count = score_count;
    }

    /**
     * Only a value of exactly 1 counts as willing; this class has no setter for is_willing.
     */
    public boolean isWilling() {
        return is_willing == 1 ? true : false;
    }

    public int getIs_new() {
        return is_new;
    }

    public void setIs_new(int is_new) {
        this.is_new = is_new;
    }

    public float getTrail_score() {
        return trail_score;
    }

    public void setTrail_score(float trail_score) {
        this.trail_score = trail_score;
    }

    /**
     * Starts with BaseCollector's text, then lists name=value pairs, each ended by a semicolon.
     * Not every field appears: the lists, destination_info, detail, is_visited, visited, my_score
     * and the enable_travel_tips group are left out.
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
        sb.append("cover=");
        sb.append(cover);
        sb.append(";");
        sb.append("destination=");
        sb.append(destination);
        sb.append(";");
        sb.append("score=");
        sb.append(score);
        sb.append(";");
        sb.append("willing=");
        sb.append(willing);
        sb.append(";");
        // This label reads logsCount, unlike the snake_case labels used for the other fields.
        sb.append("logsCount=");
        sb.append(logs_count);
        sb.append(";");
        sb.append("activity_count=");
        sb.append(activity_count);
        sb.append(";");
        sb.append("is_willing=");
        sb.append(is_willing);
        sb.append(";");
        sb.append("score_count=");
        sb.append(score_count);
        sb.append(";");
        sb.append("is_new=");
        sb.append(is_new);
        sb.append(";");
        sb.append("trail_score=");
        sb.append(trail_score);
        sb.append(";");
        sb.append("is_hot=");
        sb.append(is_hot);
        sb.append(";");
        return sb.toString();
    }
}
