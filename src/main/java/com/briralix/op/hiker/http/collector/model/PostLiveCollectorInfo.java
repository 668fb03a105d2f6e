/*
 * Holds one post from collector data and converts it into post view objects. copyToBasePost fills
 * the fields shared by every post type: photos, comments, like flag, location and dates. copyTo
 * and copyToPlazaPostVo build on it, creating their target when given null, and differ only in how
 * the nested log is mapped. toString writes every field except id and created_date, for logging.
 */
package com.briralix.op.hiker.http.collector.model;

import com.briralix.op.hiker.http.HttpSerializer;
import com.briralix.op.hiker.model.BasePostVo;
import com.briralix.op.hiker.model.PlazaPostVo;
import com.briralix.op.hiker.model.PostComment;
import com.briralix.op.hiker.model.PostLiveVo;
import com.briralix.op.hiker.model.PostPhoto;

import java.util.ArrayList;
import java.util.List;

public class PostLiveCollectorInfo {

    private long id;

    /**
     * Nested log. copyTo maps it with copy2UserTravelogVo and copyToPlazaPostVo maps it with
     * copy2PlazaTravelogVo, and both skip it when it is null.
     */
    private TrailLogListCollectorInfo log;

    private UserInfo created_by;

    /**
     * Scaled by 1000 in copyToBasePost, so 1500 here becomes 1500000 on the view object.
     */
    private long day;

    /**
     * Names the list's element class for HttpSerializer, because the generic type is erased at
     * runtime.
     */
    @HttpSerializer.JSONSerializeAnnotation(actualClass = PictureInfo.class)
    private List<PictureInfo> pictures;

    private String description;

    private int fav_count;

    private int comment_count;

    @HttpSerializer.JSONSerializeAnnotation(actualClass = CommentInfo.class)
    private List<CommentInfo> comments;

    /**
     * copyToBasePost treats 0 as not liked and any other value, including 2, as liked.
     */
    private int is_like;
    
    private long created_date;
    
    private double lat;
    
    private double lng;
    
    private String location;
    
    private String address;
    
    private String uuid;
    

    /**
     * Each picture and each comment is written as its own repeated entry. A null list is skipped,
     * and comments come last.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(super.toString());
        sb.append("log=");
        sb.append(log);
        sb.append(";");
        sb.append("created_by=");
        sb.append(created_by);
        sb.append(";");
        sb.append("day=");
        sb.append(day);
        sb.append(";");

        if (null != pictures) {
            for (PictureInfo pic : pictures) {
                sb.append("pictures=");
                sb.append(pic.toString());
                sb.append(";");
            }
        }

        sb.append("description=");
        sb.append(description);
        sb.append(";");

        sb.append("fav_count=");
        sb.append(fav_count);
        sb.append(";");

        sb.append("comment_count=");
        sb.append(comment_count);
        sb.append(";");

        sb.append("is_like=");
        sb.append(is_like);
        sb.append(";");
        
        sb.append("lat=");
        sb.append(lat);
        sb.append(";");
        
        sb.append("lng=");
        sb.append(lng);
        sb.append(";");
        
        sb.append("location=");
        sb.append(location);
        sb.append(";");
        
        sb.append("address=");
        sb.append(address);
        sb.append(";");
        
        sb.append("uuid=");
        sb.append(uuid);
        sb.append(";");
        
        if (null != comments) {
            for (CommentInfo comment : comments) {
                sb.append("comment=");
                sb.append(comment.toString());
                sb.append(";");
            }
        }

        return sb.toString();
    }

    /**
     * The postVo must be non-null, because its id is set straight away.
     */
    public BasePostVo copyToBasePost(BasePostVo postVo) {

        postVo.setId(id);
        if (created_by != null) {
            // Without a creator, the target's existing createdBy is left as it was.
            postVo.setCreatedBy(created_by.copy2ProfileVO(null));
        }
        postVo.setDay(day * 1000);

        // The photo list is always replaced. It is empty when pictures is null, and each photo is
        // tagged with this post's id.
        List<PostPhoto> photoList = new ArrayList<PostPhoto>();
        if (null != pictures) {
            for (PictureInfo picture : pictures) {
                PostPhoto postPhoto = picture.copyToPostPhoto(null);
                postPhoto.setPostId(id);
                photoList.add(postPhoto);
            }
        }
        postVo.setPhotos(photoList);
        postVo.setDescription(description);
        postVo.setFavCount(fav_count);
        postVo.setCommentCount(comment_count);

        // Comments always become a new list, empty when none were received.
        List<PostComment> commentList = new ArrayList<PostComment>();
        if (null != comments) {
            for (CommentInfo comment : comments) {
                commentList.add(comment.copyTo((PostComment) null));
            }
        }
        postVo.setComments(commentList);
        if(is_like == 0){
            postVo.setLike(false);
        }else{
            postVo.setLike(true);
        }
        postVo.setAddress(address);
        postVo.setLocation(location);
        postVo.setLat(lat);
        postVo.setLng(lng);
        postVo.setUuid(uuid);
        postVo.setCreatedDate(created_date);
        
        return postVo;
    }

    /**
     * The log is mapped with the creator's id, or 0 when there is no creator.
     */
    public PostLiveVo copyTo(PostLiveVo postVo) {
        if (null == postVo) {
            postVo = new PostLiveVo();
        }

        copyToBasePost(postVo);

        if (null != log) {
            if (created_by != null) {
                postVo.setLog(log.copy2UserTravelogVo(null, created_by.getId()));
            }else{
                postVo.setLog(log.copy2UserTravelogVo(null, 0));
            }
        }

        return postVo;
    }

    /**
     * Unlike copyTo, the log conversion here gets no creator id.
     */
    public PlazaPostVo copyToPlazaPostVo(PlazaPostVo postVo) {
        if (null == postVo) {
            postVo = new PlazaPostVo();
        }

        copyToBasePost(postVo);
        if (null != log) {
            postVo.setLog(log.copy2PlazaTravelogVo(null));
        }

        return postVo;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public TrailLogListCollectorInfo getLog() {
        return log;
    }

    public void setLog(TrailLogListCollectorInfo log) {
        this.log = log;
    }

    public UserInfo getCreated_by() {
        return created_by;
    }

    public void setCreated_by(UserInfo created_by) {
        this.created_by = created_by;
    }

    public long getDay() {
        return day;
    }

    public void setDay(long day) {
        this.day = day;
    }

    public List<PictureInfo> getPictures() {
        return pictures;
    }

    public void setPictures(List<PictureInfo> pictures) {
        this.pictures = pictures;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getFav_count() {
        return fav_count;
    }

    public void setFav_count(int fav_count) {
        this.fav_count = fav_count;
    }

    public int getComment_count() {
        return comment_count;
    }

    public void setComment_count(int comment_count) {
        this.comment_count = comment_count;
    }

    public List<CommentInfo> getComments() {
        return comments;
    }

    public void setComments(List<CommentInfo> comments) {
        this.comments = comments;
    }

    public int getIs_like() {
        return is_like;
    }

    public void setIs_like(int is_like) {
        this.is_like = is_like;
    }

    public long getCreated_date() {
        return created_date;
    }

    public void setCreated_date(long created_date) {
        this.created_date = created_date;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
