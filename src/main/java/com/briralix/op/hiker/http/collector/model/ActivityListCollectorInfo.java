/*
 * Carries the summary of one activity as listed by the backend and copies it onto the activity
 * models. The copyTo taking a BaseActivity does all the field mapping; the overloads for Activity
 * and ActivityCollected replace a null argument, run that shared step on the same object and add
 * their own fields, and subclasses build on them. Integer wire flags such as is_hot and
 * activity_status pass through unchanged, and cost is turned into a string.
 */
package com.briralix.op.hiker.http.collector.model;

import com.briralix.op.hiker.http.HttpSerializer;
import com.briralix.op.hiker.http.collector.BaseCollector;
import com.briralix.op.hiker.model.Activity;
import com.briralix.op.hiker.model.ActivityCollected;
import com.briralix.op.hiker.model.ActivityType;
import com.briralix.op.hiker.model.Club;
import com.briralix.op.hiker.model.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * ActivityListCollectorInfo
 * <p/>
 * An activity list collector info used to fill information from backend in fetched activity
 */
public class ActivityListCollectorInfo extends BaseCollector {
    private long id;
    private long start_time;
    private long trail_id;
    private String title;
    private String cover; // picture url
    private int is_hot;
    private String destination;
    private ClubInfo club;
    @HttpSerializer.JSONSerializeAnnotation(actualClass = String.class)
    private List<String> tag;
    private int activity_status;
    private String city;
    private int favourable_type;
    private int min_cost;
    private int max_cost;
    private String period_desc;
    private int period_reg_num;
    private int cost;
    private int days;

    /**
     * Copy from a ActivityListCollectorInfo object to a Activity object
     *
     * @param activity Activity object which will be filled with the info from ActivityListCollectorInfo
     *
     * @return Activity object which has the info from ActivityListCollectorInfo which has been filled into
     */
    public BaseActivity copyTo(BaseActivity activity) {
        // With null a BaseActivity is created and returned; callers that need the fields on their
        // own object must pass it non-null, as both overloads below do.
        if (activity == null) {
            activity = new BaseActivity();
        }
        activity.setId(id);

        // The model always gets a Club: a fresh one, filled from club only when club is present,
        // so a missing club yields an unfilled Club rather than null.
        Club activityClub = new Club();
        if (club != null) {
            club.copyTo(activityClub);
        }
        activity.setClub(activityClub);

        // Each tag string becomes an ActivityType with only its title set; a null list leaves the
        // model's types as they were.
        if (tag != null) {
            List<ActivityType> activityTypes = new ArrayList<ActivityType>();
            for (String tagString : tag) {
                ActivityType activityType = new ActivityType();
                activityType.setTitle(tagString);
                activityTypes.add(activityType);
            }
            activity.setActivityTypes(activityTypes);
        }

        // start_time and trail_id are passed on as they are, with no unit conversion here.
        activity.setStartTime(start_time);
        activity.setTrailId(trail_id);

        activity.setTitle(title);

        activity.setCover(cover);
        activity.setIsHot(is_hot);
        activity.setDestination(destination);
        activity.setCity(city);

        activity.setActivityStatus(activity_status);

        // Concatenation with an empty string turns the int into its decimal text, so 250 becomes
        // "250" and an unset 0 becomes "0".
        activity.setCost(cost + "");
        activity.setDays(days);
        activity.setFavourableType(favourable_type);
        activity.setMinCost(min_cost);
        activity.setMaxCost(max_cost);
        activity.setPeriodDesc(period_desc);
        activity.setPeriodRegNum(period_reg_num);

        return activity;
    }

    /**
     * Fills the shared fields, then ties the record to the given user and stores this activity's
     * id as the activity id.
     */
    public ActivityCollected copyTo(ActivityCollected activityCollected, long userId) {
        if (activityCollected == null) {
            activityCollected = new ActivityCollected();
        }

        // The cast picks the BaseActivity overload; its return value is ignored because that
        // method fills the non-null object in place.
        copyTo((BaseActivity) activityCollected);
        activityCollected.setUserId(userId);
        activityCollected.setActivityId(id);

        return activityCollected;
    }

    public Activity copyTo(Activity activity) {
        if (activity == null) {
            activity = new Activity();
        }

        // Without the cast this call would resolve to copyTo(Activity) itself and recurse until
        // the stack overflows.
        copyTo((BaseActivity) activity);

        return activity;
    }

    @Override
    public String toString() {
        // super.toString() comes from BaseCollector, followed by name=value pairs each ended by a
        // semicolon; only some fields appear, and club, tag and city, among others, are not
        // printed.
        return super.toString() + "id=" + id + ";" + "start_time=" + start_time + ";" + "title=" + title + ";" + "cover=" + cover + ";" + "destination=" + destination + ";" + "favourable_type="
                + favourable_type + ";" + "min_cost=" + min_cost + ";" + "max_cost=" + max_cost + ";" + "period_desc=" + period_desc + ";" + "days=" + days + ";" + "cost=" + cost  + ";";
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getStart_time() {
        return start_time;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }

    public long getTrail_id() {
        return trail_id;
    }

    public void setTrail_id(long trail_id) {
        this.trail_id = trail_id;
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

    public ClubInfo getClub() {
        return club;
    }

    public void setClub(ClubInfo club) {
        this.club = club;
    }

    public int getActivity_status() {
        return activity_status;
    }

    public void setActivity_status(int activity_status) {
        this.activity_status = activity_status;
    }


    public int getFavourable_type() {
        return favourable_type;
    }

    public void setFavourable_type(int favourable_type) {
        this.favourable_type = favourable_type;
    }

    public int getMin_cost() {
        return min_cost;
    }

    public void setMin_cost(int min_cost) {
        this.min_cost = min_cost;
    }

    public int getMax_cost() {
        return max_cost;
    }

    public void setMax_cost(int max_cost) {
        this.max_cost = max_cost;
    }

    public String getPeriod_desc() {
        return period_desc;
    }

    public void setPeriod_desc(String period_desc) {
        this.period_desc = period_desc;
    }

    public void setDays(int days) {
        this.days = days;
    }

    public int getDays() {
        return days;
    }

    public void setCost(int cost) {
        this.cost = cost;
    }

    public int getCost() {
        return cost;
    }
}
