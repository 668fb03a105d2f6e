/*
 * Holds the full detail of one activity as exchanged with the backend, on top of the list-level
 * fields it inherits from ActivityListCollectorInfo. copyTo first lets the parent fill the shared
 * fields, then adds the detail fields and converts each nested list (routes, pictures, periods)
 * through its own collector's copyTo, decoding text from Base64 when asked. copyFrom runs the
 * other way, rebuilding this object and its nested collectors from an Activity model. Both
 * directions map the integer flag canreg to a boolean and back.
 */
package com.briralix.op.hiker.http.collector.model;

import com.briralix.op.hiker.http.HttpSerializer;
import com.briralix.op.hiker.http.collector.PictureCollector;
import com.briralix.op.hiker.model.Activity;
import com.briralix.op.hiker.model.ActivityRoute;
import com.briralix.op.hiker.model.ActivityType;
import com.briralix.op.hiker.model.Club;
import com.briralix.op.hiker.model.PostActivityPhoto;
import com.briralix.op.hiker.model.PostPhoto;
import com.briralix.op.hiker.model.vo.ActivityPeriodVo;
import com.briralix.op.hiker.util.Base64Coder;

import java.util.ArrayList;
import java.util.List;

/**
 * ActivityCollectorInfo
 * <p/>
 * An activity collector info used to fill information from backend in fetched activity
 */
public class ActivityCollectorInfo extends ActivityListCollectorInfo {

    /**
     * The annotation names ActivityTypeCollectorInfo as the element class of this list; copyFrom
     * fills it from the model's activity types, while copyTo builds types from tag instead.
     */
    @HttpSerializer.JSONSerializeAnnotation(actualClass = ActivityTypeCollectorInfo.class)
    private List<ActivityTypeCollectorInfo> activity_type;

    private int member_count;

    private String stay_place; // place to stay
    private String gather_place; // place to gather
    private String attraction;
    private String equipment; // equipment needed for the activity
    private String cost_detail; // activity cost
    private String application_notes; // applying for an activity notes
    /**
     * This tag list is a separate field from the private tag of the parent class; copyTo reads
     * this one after the parent has read its own.
     */
    @HttpSerializer.JSONSerializeAnnotation(actualClass = String.class)
    private List<String> tag;

    private int click;
    /**
     * is_favorite is passed to the model as an int, with no conversion to a boolean.
     */
    private int is_favorite;
    private int comment_count;

    /**
     * Each route is converted by its own copyTo with the same Base64 flag as the activity.
     */
    @HttpSerializer.JSONSerializeAnnotation(actualClass = ActivityRouteCollectorInfo.class)
    private List<ActivityRouteCollectorInfo> routes; // routes of the activity (maybe more than one)
    @HttpSerializer.JSONSerializeAnnotation(actualClass = PictureCollector.class)
    private List<PictureCollector> pictures; // photos list
    /**
     * Zero means registration is closed; copyTo treats every other value as open, and copyFrom
     * writes back only 0 or 1.
     */
    private int canreg; // whether activity status can be regist
    /**
     * Each period scales its times by a factor of 1000 on the way to and from the model, as done
     * in ActivityListPeriodCollectorInfo.
     */
    @HttpSerializer.JSONSerializeAnnotation(actualClass = ActivityListPeriodCollectorInfo.class)
    private List<ActivityListPeriodCollectorInfo> periods;
    /**
     * destination_info and gather_place_info share the DestinationInfo type but are converted by
     * different methods in copyTo, one to a destination VO and one to a gather-place VO.
     */
    private DestinationInfo destination_info;
    private DestinationInfo gather_place_info;

    /**
     * Copy information to Activity from ActivityCollectorInfo.
     *
     * @param activity Activity to copy to
     *
     * @return Activity which has copyed info
     */
    public Activity copyTo(Activity activity, boolean base64decode) {
        // A null activity is replaced by a new Activity before the parent call, so the parent
        // fills this same object instead of making its own, and the returned object carries both
        // the list and the detail fields.
        if (activity == null) {
            activity = new Activity();
        }
        // Must run first: it sets id and trail id, which the picture loop below copies into every
        // photo, and it sets title and destination, which are set again further down.
        super.copyTo(activity);

        // When this class's tag list is present it replaces the activity types the parent built;
        // when it is null the parent's result stays.
        if (tag != null) {
            List<ActivityType> activityTypes = new ArrayList<ActivityType>();
            for (String tagString : tag) {
                ActivityType activityType = new ActivityType();
                activityType.setTitle(tagString);
                activityTypes.add(activityType);
            }
            activity.setActivityTypes(activityTypes);
        }

        activity.setMemberCount(member_count);

        // decode String value by Base64 decoder
        if (base64decode) {
            // Both branches set destination and title again, so the decoded or raw value replaces
            // what the parent stored; fields the parent sets, such as cover and city, are not
            // decoded here.
            activity.setDestination(Base64Coder.decodeString(this.getDestination()));
            activity.setTitle(Base64Coder.decodeString(this.getTitle()));
            activity.setStayPlace(Base64Coder.decodeString(stay_place));
            activity.setGatherPlace(Base64Coder.decodeString(gather_place));
            activity.setAttraction(Base64Coder.decodeString(attraction));
            activity.setEquipment(Base64Coder.decodeString(equipment));
            activity.setCostDetail(Base64Coder.decodeString(cost_detail));
            activity.setApplicationNotes(Base64Coder.decodeString(application_notes));
        } else {
            // Without decoding, the same eight strings are copied as received.
            activity.setDestination(this.getDestination());
            activity.setTitle(this.getTitle());
            activity.setStayPlace(stay_place);
            activity.setGatherPlace(gather_place);
            activity.setAttraction(attraction);
            activity.setEquipment(equipment);
            activity.setCostDetail(cost_detail);
            activity.setApplicationNotes(application_notes);
        }

        activity.setClick(click);
        activity.setIsFavorite(is_favorite);
        activity.setCommentCount(comment_count);

        // A null list leaves the model's routes, pictures or periods as they were; an empty list
        // sets an empty list.
        if (routes != null) {
            List<ActivityRoute> activityRoutes = new ArrayList<ActivityRoute>();
            for (ActivityRouteCollectorInfo activityRouteCollectorInfo : routes) {
                ActivityRoute activityRoute = new ActivityRoute();
                // The route is filled in place and the return value is not used, so this loop
                // relies on ActivityRouteCollectorInfo.copyTo writing into the instance it is
                // given.
                activityRouteCollectorInfo.copyTo(activityRoute, base64decode);
                activityRoutes.add(activityRoute);
            }

            activity.setRoutes(activityRoutes);
        }

        if (pictures != null) {
            List<PostActivityPhoto> photolist = new ArrayList<PostActivityPhoto>();
            for (PictureCollector picInfo : pictures) {
                PostActivityPhoto photo = new PostActivityPhoto();
                picInfo.copyTo(photo, base64decode);
                // These ids come from the activity as filled by the parent call above, so every
                // photo points at this activity and its trail.
                photo.setActivityId(activity.getId());
                photo.setTrailId(activity.getTrailId());
                // A picture without a log keeps whatever travelog id a new PostActivityPhoto
                // starts with.
                if (picInfo.getLog() != null) {
                    photo.setTravelogId(picInfo.getLog().getId());
                }
                photolist.add(photo);
            }
            activity.setPictures(photolist);
        }

        if (periods != null) {
            List<ActivityPeriodVo> activityPeriods = new ArrayList<ActivityPeriodVo>();
            for (ActivityListPeriodCollectorInfo p : periods) {
                ActivityPeriodVo period = new ActivityPeriodVo();
                // Filled in place; start and end times are multiplied by 1000 inside this call.
                p.copyTo(period);

                activityPeriods.add(period);
            }
            activity.setActivityPeriods(activityPeriods);
        }

        // Any non-zero canreg counts as open: 1 and 2 both give true.
        if (canreg == 0) {
            activity.setCanreg(false);
        } else {
            activity.setCanreg(true);
        }

        // Each place info is converted only when present; otherwise the activity keeps whatever
        // value it had.
        if (destination_info != null) {
        	activity.setDestinationInfo(destination_info.copyToActivityDestinationInfoVO(null));
        }
        if (gather_place_info != null) {
        	activity.setGatherPlaceInfo(gather_place_info.copyToActivityGatherPlaceInfoVO(null));
        }

        return activity;
    }

    /**
     * Copy from Activity to ActivityCollectorInfo
     *
     * @param activity Activity from which to copy
     */
    public void copyFrom(Activity activity) {
        // A null activity leaves this object unchanged. Otherwise the start time, activity types,
        // routes and pictures must be non-null, because they are dereferenced without checks,
        // while periods and both place infos are optional.
        if (activity != null) {
            this.setId(activity.getId());

            // A fresh ClubInfo is always attached, filled from whatever activity.getClub()
            // returns.
            ClubInfo club = new ClubInfo();
            Club activityClub = activity.getClub();
            club.copyFrom(activityClub);
            this.setClub(club);

            this.setTitle(activity.getTitle());
            // getTime() is divided by 1000 with integer division, so 1,234,567 becomes 1,234 and
            // the last three digits are lost.
            this.setStart_time(activity.getStartTime().getTime() / 1000);
            // Text fields are copied as they are; copyFrom does no Base64 encoding, unlike the
            // decoding option in copyTo.
            this.setGather_place(activity.getGatherPlace());

            this.setEquipment(activity.getEquipment());
            this.setCost_detail(activity.getCostDetail());
            this.setApplication_notes(activity.getApplicationNotes());
            this.setAttraction(activity.getAttraction());
            this.setStay_place(activity.getStayPlace());
            this.setMember_count(activity.getMemberCount());
            this.setComment_count(activity.getCommentCount());
            this.setClick(activity.getClick());
            this.setIs_favorite(activity.getIsFavorite());
            this.setIs_hot(activity.getIsHot());
            this.setDestination(activity.getDestination());
            this.setActivity_status(activity.getActivityStatus());

            // Activity types are written to activity_type; tag is left as it was.
            List<ActivityTypeCollectorInfo> activityTypeCollectorInfos = new ArrayList<ActivityTypeCollectorInfo>();
            for (ActivityType activityType : activity.getActivityTypes()) {
                ActivityTypeCollectorInfo activityTypeCollectorInfo = new ActivityTypeCollectorInfo();
                activityTypeCollectorInfo.copyFrom(activityType);
                activityTypeCollectorInfos.add(activityTypeCollectorInfo);
            }
            this.setActivity_type(activityTypeCollectorInfos);

            List<ActivityRouteCollectorInfo> activityRouteCollectorInfos = new ArrayList<ActivityRouteCollectorInfo>();
            for (ActivityRoute activityRoute : activity.getRoutes()) {
                ActivityRouteCollectorInfo activityRouteCollectorInfo = new ActivityRouteCollectorInfo();
                activityRouteCollectorInfo.copyFrom(activityRoute);
                activityRouteCollectorInfos.add(activityRouteCollectorInfo);
            }
            this.setRoutes(activityRouteCollectorInfos);

            List<PictureCollector> pictureInfos = new ArrayList<PictureCollector>();
            // The model's pictures are read as PostPhoto entries and each converted by
            // PictureCollector.copyFrom.
            for (PostPhoto postPhoto : activity.getPictures()) {
                PictureCollector pictureInfo = new PictureCollector();
                pictureInfo.copyFrom(postPhoto);
                pictureInfos.add(pictureInfo);
            }
            this.setPictures(pictureInfos);

            // The boolean is written back as 1 or 0 for the wire.
            if (activity.isCanreg()) {
                this.setCanreg(1);
            } else {
                this.setCanreg(0);
            }

            this.setFavourable_type(activity.getFavourableType());
            this.setMax_cost(activity.getMaxCost());
            this.setMin_cost(activity.getMinCost());
            this.setPeriod_desc(activity.getPeriodDesc());

            // When the model has no periods, this object's periods list keeps its previous value
            // rather than being cleared.
            if (activity.getActivityPeriods() != null) {
                List<ActivityListPeriodCollectorInfo> activityPeriodCollectorInfos = new ArrayList<ActivityListPeriodCollectorInfo>();
                for (ActivityPeriodVo activityPeriodVo : activity.getActivityPeriods()) {
                    ActivityListPeriodCollectorInfo periodCollector = new ActivityListPeriodCollectorInfo();
                    periodCollector.copyFrom(activityPeriodVo);
                    activityPeriodCollectorInfos.add(periodCollector);
                }

                this.setPeriods(activityPeriodCollectorInfos);
            }
            
            // Both place infos are converted with DestinationInfo.copyFrom, though copyTo uses two
            // different methods for them.
            if (activity.getDestinationInfo() != null) {
            	DestinationInfo destinationInfo = new DestinationInfo();
            	destinationInfo.copyFrom(activity.getDestinationInfo());
            	this.setDestination_info(destinationInfo);
            }
            
            if (activity.getGatherPlaceInfo() != null) {
            	DestinationInfo destinationInfo = new DestinationInfo();
            	destinationInfo.copyFrom(activity.getGatherPlaceInfo());
            	this.setGather_place_info(destinationInfo);
            }
            
        }
    }

    public List<ActivityTypeCollectorInfo> getActivity_type() {
        return activity_type;
    }

    public void setActivity_type(List<ActivityTypeCollectorInfo> activity_type) {
        this.activity_type = activity_type;
    }


    public int getMember_count() {
        return member_count;
    }

    public void setMember_count(int member_count) {
        this.member_count = member_count;
    }

    public String getStay_place() {
        return stay_place;
    }

    public void setStay_place(String stay_place) {
        this.stay_place = stay_place;
    }

    public String getGather_place() {
        return gather_place;
    }

    public void setGather_place(String gather_place) {
        this.gather_place = gather_place;
    }

    public String getAttraction() {
        return attraction;
    }

    public void setAttraction(String attraction) {
        this.attraction = attraction;
    }

    public String getEquipment() {
        return equipment;
    }

    public void setEquipment(String equipment) {
        this.equipment = equipment;
    }

    public String getCost_detail() {
        return cost_detail;
    }

    public void setCost_detail(String cost_detail) {
        this.cost_detail = cost_detail;
    }

    public String getApplication_notes() {
        return application_notes;
    }

    public void setApplication_notes(String application_notes) {
        this.application_notes = application_notes;
    }

    public int getClick() {
        return click;
    }

    public void setClick(int click) {
        this.click = click;
    }

    public int getIs_favorite() {
        return is_favorite;
    }

    public void setIs_favorite(int is_favorite) {
        this.is_favorite = is_favorite;
    }

    public int getComment_count() {
        return comment_count;
    }

    public void setComment_count(int comment_count) {
        this.comment_count = comment_count;
    }
    
    public List<ActivityRouteCollectorInfo> getRoutes() {
        return routes;
    }

    public void setRoutes(List<ActivityRouteCollectorInfo> routes) {
        this.routes = routes;
    }

    public List<PictureCollector> getPictures() {
        return pictures;
    }

    public void setPictures(List<PictureCollector> pictures) {
        this.pictures = pictures;
    }

    public int getCanreg() {
        return canreg;
    }

    public void setCanreg(int canreg) {
        this.canreg = canreg;
    }

    public List<ActivityListPeriodCollectorInfo> getPeriods() {
        return periods;
    }

    public void setPeriods(List<ActivityListPeriodCollectorInfo> periods) {
        this.periods = periods;
    }

	public DestinationInfo getDestination_info() {
		return destination_info;
	}

	public void setDestination_info(DestinationInfo destination_info) {
		this.destination_info = destination_info;
	}

	public DestinationInfo getGather_place_info() {
		return gather_place_info;
	}

	public void setGather_place_info(DestinationInfo gather_place_info) {
		this.gather_place_info = gather_place_info;
	}
    
    
}
