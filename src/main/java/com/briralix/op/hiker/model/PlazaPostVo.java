/*
 * A post within a plaza travelog, linked to its PlazaTravelogVo through a foreign "log" column and
 * to a plaza item id. getPhotoCommentModel converts it into a PostCommentModel, copying the ids,
 * creator, time, text, photos and counts.
 */
package com.briralix.op.hiker.model;

import com.briralix.op.hiker.model.vo.ProfileVO;
import com.briralix.op.hiker.ui.post.model.PostCommentModel;
import com.briralix.op.hiker.ui.post.model.PostCommentPhotoModel;
import com.j256.ormlite.field.DatabaseField;

import java.util.ArrayList;
import java.util.List;

public class PlazaPostVo extends BasePostVo {

	private static final long serialVersionUID = 1L;
	
	/**
	 * foreignAutoRefresh is false, so a loaded post holds a log object with only its id filled in
	 * until that object is refreshed.
	 */
	@DatabaseField(columnName = "log", foreign = true , foreignAutoRefresh = false, foreignColumnName = "id")
	private PlazaTravelogVo log;
	
	@DatabaseField
	private long plazaItemId;

	public PlazaTravelogVo getLog() {
		return log;
	}

	public void setLog(PlazaTravelogVo log) {
		this.log = log;
	}

	public long getPlazaItemId() {
		return plazaItemId;
	}

	public void setPlazaItemId(long plazaItemId) {
		this.plazaItemId = plazaItemId;
	}
	
	public PostCommentModel getPhotoCommentModel(){
		PostCommentModel post_model = new PostCommentModel();
		post_model.setId(getId());
		// Without a log, the travelog id is left at PostCommentModel's default.
		if(getLog()!=null){
			post_model.setTravelogId(getLog().getId());
		}
		ProfileVO profile = getCreatedBy();
		if(profile!=null){
			post_model.setCreatorHeaderUrl(profile.getAvatar());
			post_model.setCreatorName(profile.getNickname());
		}
		post_model.setCreatorTime(getDay());
		if(getCreatedDate()!=null){
			post_model.setCreateDate(getCreatedDate().getTime());
		}
		post_model.setDesc(getDescription());
		// The model always gets a non-null list, which is empty when there are no photos.
		ArrayList<PostCommentPhotoModel> photo_models = new ArrayList<PostCommentPhotoModel>();
		List<PostPhoto> photos = getPhotos();
		if(photos!=null)
			for(PostPhoto post_photo:photos){
				 // Each photo is converted with copyTo(null) and added in its original order.
				 PostCommentPhotoModel comment_post = post_photo.copyTo(null);
				 photo_models.add(comment_post);
			}
		post_model.setListPhotos(photo_models);
		post_model.setCommentCount(getCommentCount());
		post_model.setGoodCount(getFavCount());
		post_model.setIsLike(isLike());
		post_model.setLocation(getLocation());
		return post_model;
	}

}
