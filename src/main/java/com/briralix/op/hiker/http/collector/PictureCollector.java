/*
 * Holds one picture record: a string id, the picture string, its size, a description, up and
 * comment counts, an is_like flag, and an optional TrailLogCollectorInfo log and
 * PostLiveCollectorInfo post. The two copyTo methods build a Photo or PostPhoto, parsing the id to
 * a long, turning "<br />" into newlines and converting log and post into TravelogVo and
 * PostLiveVo. The copyFrom methods go the other way, using copyLog to rebuild the log. compareTo
 * orders collectors by numeric id.
 */
package com.briralix.op.hiker.http.collector;

import com.briralix.op.hiker.http.collector.model.PostLiveCollectorInfo;
import com.briralix.op.hiker.http.collector.model.TrailLogCollectorInfo;
import com.briralix.op.hiker.model.Photo;
import com.briralix.op.hiker.model.PostLiveVo;
import com.briralix.op.hiker.model.PostPhoto;
import com.briralix.op.hiker.model.vo.TravelogVo;
import com.briralix.op.hiker.util.Base64Coder;
import com.briralix.op.hiker.util.StrUtils;

public class PictureCollector extends BaseCollector implements
        Comparable<PictureCollector> {

    /**
     * picture_id is kept as a string. copyTo and compareTo parse it with StrUtils.toLong with a
     * default of 0, and copyFrom writes the long id back by string concatenation.
     */
    private String              picture_id;
    private String              picture;
    private int                 width;
    private int                 height;
    private String              description;
    private int                 up_count;
    private int                 comment_count;
    private TrailLogCollectorInfo       log;
    /**
     * copyTo(Photo) treats only the value 1 as liked, and both copyFrom methods write 1 or 0.
     */
    private int                 is_like;
    
    private PostLiveCollectorInfo       post;

    /**
     * Fills the given Photo, or a new one when null, and returns it. A null description leaves the
     * Photo's description as it was. Favored is true only when is_like equals exactly 1, so a
     * value such as 2 gives false.
     */
    public Photo copyTo(Photo photo) {
        if (photo == null) {
            photo = new Photo();
        }

        photo.setId(StrUtils.toLong(picture_id, 0));
        photo.setPicture(picture);
        photo.setWidth(width);
        photo.setHeight(height);
        if (description != null) {
            // Each literal "<br />" becomes a newline. Other forms such as "<br>" are left
            // unchanged.
            photo.setDescription(description.replace("<br />", "\n"));
        }
        photo.setFavorCount(up_count);
        photo.setCommentsNum(comment_count);
        photo.setFavored(is_like == 1);

        // The log is wrapped in a short-lived TrailLogCollector so that its copy2TravelLogVO can
        // fill the TravelogVo. The trail id and travelog id are also set directly on the photo.
        if (log != null) {
            TravelogVo travelog = new TravelogVo();

            TrailLogCollector trailLogCollector = new TrailLogCollector();
            trailLogCollector.setLog(log);
            trailLogCollector.copy2TravelLogVO(travelog);

            photo.setLog(travelog);
            photo.setTrailId(log.getTrailId());
            photo.setTravelogId(log.getId());
        }
        // When a post is present, it is copied into a new PostLiveVo through its own copyTo.
        if(post != null){
        	PostLiveVo postLiveVo = new PostLiveVo();
        	post.copyTo(postLiveVo);
        	photo.setPostLiveVo(postLiveVo);
        }

        return photo;
    }
    
    /**
     * Works like copyTo(Photo) but for a PostPhoto, with base64decode choosing whether
     * descriptions are Base64-decoded. Here favored comes from the post's is_like, not this
     * collector's is_like, and is not set at all when there is no post.
     */
    public PostPhoto copyTo(PostPhoto photo, boolean base64decode) {
        if (photo == null) {
            photo = new PostPhoto();
        }

        photo.setId(StrUtils.toLong(picture_id, 0));
        photo.setPicture(picture);
        photo.setWidth(width);
        photo.setHeight(height);
        if (description != null) {
            if(base64decode){
                // The "<br />" replacement runs before decoding, so it acts on the encoded text.
                photo.setDescription(Base64Coder.decodeString(description.replace("<br />", "\n")));
            }else{
                photo.setDescription(description.replace("<br />", "\n"));
            }
        }
        photo.setFavorCount(up_count);
        photo.setCommentsNum(comment_count);

        if (log != null) {
            TravelogVo travelog = new TravelogVo();

            TrailLogCollector trailLogCollector = new TrailLogCollector();
            trailLogCollector.setLog(log);
            trailLogCollector.copy2TravelLogVO(travelog);

            photo.setLog(travelog);
            photo.setTrailId(log.getTrailId());
            photo.setTravelogId(log.getId());
        }
        if(post != null){
        	PostLiveVo postLiveVo = new PostLiveVo();
        	post.copyTo(postLiveVo);
        	photo.setPostId(post.getId());
        	photo.setFavored(post.getIs_like() == 1);
        	// Overwrites the description that post.copyTo wrote by decoding the post's raw
        	// description after the same "<br />" replacement. Without base64decode, the value
        	// written by post.copyTo stays.
        	if(base64decode && post.getDescription() != null){
        	    postLiveVo.setDescription(
        	            Base64Coder.decodeString(post.getDescription().replace("<br />", "\n")));
        	}
        	photo.setPost(postLiveVo);
        }

        return photo;
    }

    /**
     * Reverses copyTo(Photo). A null photo leaves this collector unchanged. The id becomes its
     * decimal string, so 42 gives "42". post is not touched, and log keeps its old value when the
     * photo has no log.
     */
    public void copyFrom(Photo photo) {
        if (photo == null) {
            return;
        }

        setPictureId(photo.getId() + "");
        setPicture(photo.getPicture());
        setWidth(photo.getWidth());
        setHeight(photo.getHeight());
        setDescription(photo.getDescription());
        setUpCount(photo.getFavorCount());
        setCommentCount(photo.getCommentsNum());
        setIs_like(photo.isFavored()?1:0);

        if (photo.getLog() != null) {
            setLog(copyLog(photo.getLog()));
        }
    }
    
    /**
     * Applies the same mapping as copyFrom(Photo) to a PostPhoto. The description is copied as is,
     * with no "<br />" conversion and no Base64 encoding.
     */
    public void copyFrom(PostPhoto photo) {
        if (photo == null) {
            return;
        }

        setPictureId(photo.getId() + "");
        setPicture(photo.getPicture());
        setWidth(photo.getWidth());
        setHeight(photo.getHeight());
        setDescription(photo.getDescription());
        setUpCount(photo.getFavorCount());
        setCommentCount(photo.getCommentsNum());
        setIs_like(photo.isFavored()?1:0);

        if (photo.getLog() != null) {
            setLog(copyLog(photo.getLog()));
        }
    }

    /**
     * The travelog's fields that copyTo reads back through copy2TravelLogVO, so a photo keeps its
     * travelog and trail.
     */
    private static TrailLogCollectorInfo copyLog(TravelogVo travelog) {
        TrailLogCollectorInfo trailLogCollectorInfo = new TrailLogCollectorInfo();
        // A null travelog id becomes 0.
        trailLogCollectorInfo.setId(travelog.getId() == null ? 0 : travelog.getId());
        trailLogCollectorInfo.setTrailId(travelog.getTrailId());
        trailLogCollectorInfo.setName(travelog.getName());
        trailLogCollectorInfo.setCover(travelog.getCover());
        trailLogCollectorInfo.setPhotoNumber(travelog.getPhotoNumber());
        trailLogCollectorInfo.setStartDate(travelog.getStartDate());
        trailLogCollectorInfo.setEndDate(travelog.getEndDate());
        trailLogCollectorInfo.setDestination(travelog.getDestination());
        trailLogCollectorInfo.setTotalDays(travelog.getTotalDays());
        return trailLogCollectorInfo;
    }

    public String getPictureId() {
        return picture_id;
    }

    public void setPictureId(String picture_id) {
        this.picture_id = picture_id;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getUpCount() {
        return up_count;
    }

    public void setUpCount(int up_count) {
        this.up_count = up_count;
    }

    public int getCommentCount() {
        return comment_count;
    }

    public void setCommentCount(int comment_count) {
        this.comment_count = comment_count;
    }

    public TrailLogCollectorInfo getLog() {
        return log;
    }

    public void setLog(TrailLogCollectorInfo log) {
        this.log = log;
    }

    public int getIs_like() {
        return is_like;
    }

    public void setIs_like(int is_like) {
        this.is_like = is_like;
    }

    /**
     * Prints the superclass text, then the scalar fields as name=value pairs ending in semicolons.
     * log, post and is_like are not printed.
     */
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(super.toString());
        builder.append("picture_id=");
        builder.append(picture_id);
        builder.append(";");

        builder.append("picture=");
        builder.append(picture);
        builder.append(";");

        builder.append("width=");
        builder.append(width);
        builder.append(";");

        builder.append("height=");
        builder.append(height);
        builder.append(";");

        builder.append("description=");
        builder.append(description);
        builder.append(";");

        builder.append("up_count=");
        builder.append(up_count);
        builder.append(";");

        builder.append("comment_count=");
        builder.append(comment_count);
        builder.append(";");

        return builder.toString();
    }

    /**
     * Sorts ascending by numeric picture id, and unparsable ids count as 0. Equal ids compare as
     * 0.
     */
    @Override
    public int compareTo(PictureCollector another) {
        long mine = StrUtils.toLong(picture_id, 0);
        long theirs = StrUtils.toLong(another.getPictureId(), 0);
        // Compares with explicit branches instead of subtraction, so no int overflow can flip the
        // sign. For example, ids 5 and 9 give -1.
        return mine < theirs ? -1 : (mine == theirs ? 0 : 1);
    }
}
