/*
 * Describes a photo in albums and travelogs, adding album links, ordering, favorite state and a
 * capture time to BasePhoto. It passes between Android components as a Parcelable that carries
 * only some of its fields, and it sorts by capture time. originalTime is stored as a Date but read
 * and written as a minute-precision string, and compareTo goes through that string form.
 */
package com.briralix.op.hiker.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.briralix.op.hiker.model.base.BasePhoto;
import com.briralix.op.hiker.model.vo.TravelogVo;
import com.briralix.op.hiker.util.DateUtil;
import com.briralix.op.hiker.util.StrUtils;
import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;
import java.util.Date;

import org.codehaus.jackson.annotate.JsonIgnore;

public class Photo extends BasePhoto implements Comparable<Photo>,Serializable, Parcelable {

    private static final long serialVersionUID = 1L;
    
    private Long photoAlbumId;
    
    /**
     * Skipped by Jackson, so it is neither read from nor written to JSON.
     */
    @JsonIgnore
    private int dayNum;
    
    /**
     * Also ignored by Jackson; it defaults to false.
     */
    @JsonIgnore
    private boolean canCollect = false;
    
    private Integer orderNum;
    
    private Long originalPhotoId;
    
    private Long originalAlbumId;
    private Long owner;
    private String pathMO;
    
    /**
     * Apart from originalTime, the only ORMLite column declared here; the other fields in this
     * class are not stored.
     */
    @DatabaseField 
    private boolean favored = false;
    private String pathN;
    
    private TravelogVo travelogvo;
	public Long getPhotoAlbumId() {
        return photoAlbumId;
    }

    public void setPhotoAlbumId(Long photoAlbumId) {
        this.photoAlbumId = photoAlbumId;
    }

    
	public static final String DB_KEY_PHOTO_ID = "id";
    public String getPathN() {
		return pathN;
	}

	public void setPathN(String pathN) {
		this.pathN = pathN;
	}

    public int getDayNum() {
		return dayNum;
	}

	public void setDayNum(int dayNum) {
		this.dayNum = dayNum;
	}

	public boolean isCanCollect() {
		return canCollect;
	}

	public void setCanCollect(boolean canCollect) {
		this.canCollect = canCollect;
	}

	public Integer getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(Integer orderNum) {
        this.orderNum = orderNum;
    }

    public Long getOriginalPhotoId() {
        return originalPhotoId;
    }

    public void setOriginalPhotoId(Long originalPhotoId) {
        this.originalPhotoId = originalPhotoId;
    }
    
    public Long getOwner() {
        return owner;
    }

    public void setOwner(Long owner) {
        this.owner = owner;
    }

    public Long getOriginalAlbumId() {
        return originalAlbumId;
    }

    public void setOriginalAlbumId(Long originalAlbumId) {
        this.originalAlbumId = originalAlbumId;
    }
    public String getPathMO() {
        return pathMO;
    }

    public void setPathMO(String pathMO) {
        this.pathMO = pathMO;
    }

    /**
     * Both sides go through the string form, so the result depends on DateUtil.StringToDate
     * accepting the yyyy/MM/dd HH:mm text that getOriginalTime returns.
     */
    @Override
    public int compareTo(Photo another) {
        // Ascending by originalTime at minute precision. Equal times return 0, and a
        // missing time counts as the current time.
        return DateUtil.StringToDate(this.getOriginalTime()).compareTo(DateUtil.StringToDate(another.getOriginalTime()));
    }

    public boolean isFavored() {
        return favored;
    }

    public void setFavored(boolean favored) {
        this.favored = favored;
    }

    @Override
    public int describeContents() {
        return 0;
    }
    
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes ten values in a fixed order that createFromParcel reads back. Album ids, owner,
        // paths, orderNum, originalTime and the other fields are not parcelled, so they arrive
        // null or at their defaults.
        dest.writeLong(this.id);
        dest.writeString(this.getDescription());
        dest.writeValue(isFavored());
        dest.writeString(this.getPicture());
        dest.writeLong(this.getTrailId());
        dest.writeLong(this.getTravelogId());
        // A null comment count is written as 0, so the receiver cannot tell null from zero.
        dest.writeInt(this.getCommentsNum()==null?0:this.getCommentsNum());
        dest.writeInt(this.getWidth());
        dest.writeInt(this.getHeight());
        dest.writeInt(this.getFavorCount());
    }
    
    @JsonIgnore
    public static final Parcelable.Creator<Photo> CREATOR = new Parcelable.Creator<Photo>() {

        @Override
        public Photo createFromParcel(Parcel source) {
            Photo photo = new Photo();
            photo.setId(source.readLong());
            photo.setDescription(source.readString());
            // The cast expects a Boolean in this slot, so reading in a different order from the
            // writer would fail here.
            photo.setFavored((Boolean) source.readValue(Boolean.class.getClassLoader()));
            photo.setPicture(source.readString());
            photo.setTrailId(source.readLong());
            photo.setTravelogId(source.readLong());
            photo.setCommentsNum(source.readInt());
            photo.setWidth(source.readInt());
            photo.setHeight(source.readInt());
            photo.setFavorCount(source.readInt());
            return photo;
        }

        @Override
        public Photo[] newArray(int size) {
            return new Photo[size];
        }
    };

	public TravelogVo getTravelogvo() {
		return travelogvo;
	}

	public void setTravelogvo(TravelogVo travelogvo) {
		this.travelogvo = travelogvo;
	}
	
	/**
	 * Public and stored by ORMLite as a Date, so code can reach it directly and bypass the
	 * minute-precision string accessors.
	 */
	@DatabaseField
	public Date originalTime;
	
    public String getOriginalTime() {
    	// A null time is reported as the current moment. For example, a photo with no time shows
    	// the present date and clock time, to the minute.
    	return DateUtil.formatDateToString(this.originalTime==null?new Date():this.originalTime, "yyyy/MM/dd HH:mm");
    }

    public void setOriginalTime(String originalTime) {
        // Empty input, as StrUtils.isEmpty judges it, leaves the existing time unchanged. A time
        // that has been set therefore cannot be cleared through this method.
        if (!StrUtils.isEmpty(originalTime)) {
            this.originalTime = DateUtil.formatStringDate(originalTime, "yyyy/MM/dd HH:mm");
        }
        
    }
    
    private PostLiveVo postLiveVo;

	public PostLiveVo getPostLiveVo() {
		return postLiveVo;
	}

	public void setPostLiveVo(PostLiveVo postLiveVo) {
		this.postLiveVo = postLiveVo;
	}

}
