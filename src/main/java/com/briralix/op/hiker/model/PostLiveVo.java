/*
 * Represents a post that belongs to a travelog, persisted through OrmLite with a foreign key to
 * that travelog and an int sync status. getPhotoCommentModel copies the inherited post data into a
 * new PostCommentModel: id, creator, dates, description, photos, counts, like flag and location.
 * It skips each piece whose source is null, so a partly filled post still converts without
 * throwing.
 */
package com.briralix.op.hiker.model;

import com.briralix.op.hiker.model.vo.ProfileVO;
import com.briralix.op.hiker.ui.post.model.PostCommentModel;
import com.briralix.op.hiker.ui.post.model.PostCommentPhotoModel;
import com.j256.ormlite.field.DatabaseField;

import java.util.ArrayList;
import java.util.List;

public class PostLiveVo extends BasePostVo {

    /**
     * Three int codes declared next to the persisted syncStatus field. Nothing in this class
     * checks that syncStatus holds one of them.
     */
    public static final int SYNC_ALREADY = 0;
    public static final int SYNC_NOT_AT_ALL = 1;
    public static final int SYNC_PIC_QINIU = 2;

    private static final long serialVersionUID = 1L;

    /**
     * Stored in column "log" as the travelog's id. Because foreignAutoRefresh is false, a
     * PostLiveVo loaded by OrmLite carries a UserTravelogVo with only its id filled until that
     * object is refreshed.
     */
    @DatabaseField(columnName = "log", foreign = true, foreignAutoRefresh = false, foreignColumnName = "id")
    private UserTravelogVo log;

    @DatabaseField
    private int syncStatus;

    public UserTravelogVo getLog() {
        return log;
    }

    public void setLog(UserTravelogVo log) {
        this.log = log;
    }

    /**
     * Has no DatabaseField annotation, so OrmLite neither saves nor loads it.
     */
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    public int getSyncStatus() {
        return syncStatus;
    }

    public void setSyncStatus(int syncStatus) {
        this.syncStatus = syncStatus;
    }

    /**
     * Builds a fresh model on each call, so changes to the result never flow back into this post.
     * The travelog id, creator avatar and name, and create time are set only when their sources
     * are non-null. With no photos the model gets an empty list rather than null.
     */
    public PostCommentModel getPhotoCommentModel() {
        PostCommentModel model = new PostCommentModel();
        model.setId(this.getId());
        if (getLog() != null) {
            model.setTravelogId(getLog().getId());
        }

        ProfileVO profile = this.getCreatedBy();
        if(profile!=null){
            model.setCreatorHeaderUrl(profile.getAvatar());
            model.setCreatorName(profile.getNickname());           
        }
        
        model.setCreatorTime(getDay());
        if (getCreatedDate() != null) {
            model.setCreateDate(getCreatedDate().getTime());
        }
        model.setDesc(getDescription());
        ArrayList<PostCommentPhotoModel> postCommentPhotoList = new ArrayList<PostCommentPhotoModel>();
        List<PostPhoto> photoList = this.getPhotos();
        if (photoList != null) {
            for (PostPhoto vo : photoList) {
                // Passes null as the target and adds whatever copyTo returns, one entry per photo,
                // in the list's order.
                PostCommentPhotoModel commentPhoto = vo.copyTo(null);           
                postCommentPhotoList.add(commentPhoto);
            }
        }
        model.setListPhotos(postCommentPhotoList);
        model.setCommentCount(getCommentCount());
        model.setGoodCount(getFavCount());
        model.setIsLike(isLike());
        model.setLocation(getLocation());
        return model;
    }
   
}
