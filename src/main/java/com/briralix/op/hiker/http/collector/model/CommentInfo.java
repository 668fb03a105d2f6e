/*
 * Holds one comment parsed from an HTTP response and copies it onto several comment model types.
 * Every copyTo overload writes id, author profile, creation date and content onto the given
 * target, creates a new target when passed null, and returns it. The overloads differ only in
 * which extra fields they carry: picture data goes only to Comment, and post id and pictures go
 * only to PostComment. Callers pick an overload by the static type of the argument they pass.
 */
package com.briralix.op.hiker.http.collector.model;

import com.briralix.op.hiker.http.collector.PictureCollector;
import com.briralix.op.hiker.model.ActivityComment;
import com.briralix.op.hiker.model.BBSComment;
import com.briralix.op.hiker.model.BBSDetailComment;
import com.briralix.op.hiker.model.Comment;
import com.briralix.op.hiker.model.PostComment;
import com.briralix.op.hiker.model.UserBBSComment;
import com.briralix.op.hiker.model.UserFavoriteBBSComment;
import com.briralix.op.hiker.model.base.BasePhoto;
import com.briralix.op.hiker.model.vo.ProfileVO;
import com.briralix.op.hiker.util.StrUtils;

import java.util.ArrayList;
import java.util.List;

public class CommentInfo {
    private long id;
    /**
     * The same ProfileVO reference is handed to every target's setCreatedBy.
     */
    private ProfileVO created_by;
    private long created_date;
    private String content;
    private PictureCollector picture;
    /**
     * Most targets receive this through setParentCommentId, but PostComment receives it through
     * setParentId.
     */
    private long parent_id;
    /**
     * Only the PostComment overload reads this field.
     */
    private PostLiveCollectorInfo post;
    
    /**
     * This is the only overload that carries picture data. When picture is null, the target's
     * resource url and resource id are not touched, so a reused target keeps whatever values it
     * already had.
     */
    public Comment copyTo(Comment comment) {
        if (comment == null) {
            comment = new Comment();
        }
        
        comment.setId(id);
        comment.setCreatedBy(created_by);
        comment.setCreatedDate(created_date);
        comment.setContent(content);
        if (null != picture) {
            comment.setResourceUrl(picture.getPicture());
            comment.setResourceId(StrUtils.toLong(picture.getPictureId(), 0));
        }
        comment.setParentCommentId(parent_id);
        return comment;
    }
    
    public ActivityComment copyTo(ActivityComment comment) {
        if (comment == null) {
            comment = new ActivityComment();
        }
        
        comment.setId(id);
        comment.setCreatedBy(created_by);
        comment.setCreatedDate(created_date);
        comment.setContent(content);
        comment.setParentCommentId(parent_id);
        return comment;
    }
    
    /**
     * Post data is copied only when post is set. Each picture is converted through its own
     * copyTo(null) into a new list, so the target never holds the source list itself. A null
     * picture list leaves the target's pictures unchanged, while an empty list sets an empty list.
     */
    public PostComment copyTo(PostComment comment) {
        if (comment == null) {
            comment = new PostComment();
        }
        
        comment.setId(id);
        comment.setCreatedBy(created_by);
        comment.setCreatedDate(created_date);
        comment.setContent(content);
        if (post != null) {
            comment.setPostId(post.getId());
            if (post.getPictures() != null ) {
                List<BasePhoto> pictures = new ArrayList<BasePhoto>();
                for (int i = 0; i < post.getPictures().size(); i++) {
                    BasePhoto p = post.getPictures().get(i).copyTo(null);
                    pictures.add(p);
                }
                comment.setPictures(pictures);
            }
        }

        // Unlike the other overloads, PostComment stores the parent through setParentId.
        comment.setParentId(parent_id);
        return comment;
    }

    /**
     * This overload and the three after it copy the same five fields and ignore both picture and
     * post.
     */
    public BBSComment copyTo(BBSComment bbsComment) {
        if (bbsComment == null) {
            bbsComment = new BBSComment();
        }
        
        bbsComment.setId(id);
        bbsComment.setCreatedBy(created_by);
        bbsComment.setCreatedDate(created_date);
        bbsComment.setContent(content);
        bbsComment.setParentCommentId(parent_id);
        return bbsComment;
    }
    
    public BBSDetailComment copyTo(BBSDetailComment bbsDetailComment) {
        if (bbsDetailComment == null) {
            bbsDetailComment = new BBSDetailComment();
        }
        
        bbsDetailComment.setId(id);
        bbsDetailComment.setCreatedBy(created_by);
        bbsDetailComment.setCreatedDate(created_date);
        bbsDetailComment.setContent(content);
        bbsDetailComment.setParentCommentId(parent_id);
        return bbsDetailComment;
    }
    
    public UserBBSComment copyTo(UserBBSComment userBBSComment) {
        if (userBBSComment == null) {
            userBBSComment = new UserBBSComment();
        }
        
        userBBSComment.setId(id);
        userBBSComment.setCreatedBy(created_by);
        userBBSComment.setCreatedDate(created_date);
        userBBSComment.setContent(content);
        userBBSComment.setParentCommentId(parent_id);
        return userBBSComment;
    }
    
    public UserFavoriteBBSComment copyTo(UserFavoriteBBSComment userFavoriteBBSComment) {
        if (userFavoriteBBSComment == null) {
            userFavoriteBBSComment = new UserFavoriteBBSComment();
        }
        
        userFavoriteBBSComment.setId(id);
        userFavoriteBBSComment.setCreatedBy(created_by);
        userFavoriteBBSComment.setCreatedDate(created_date);
        userFavoriteBBSComment.setContent(content);
        userFavoriteBBSComment.setParentCommentId(parent_id);
        return userFavoriteBBSComment;
    }
    
    
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public ProfileVO getCreated_by() {
        return created_by;
    }

    public void setCreated_by(ProfileVO created_by) {
        this.created_by = created_by;
    }

    public long getCreated_date() {
        return created_date;
    }

    public void setCreated_date(long created_date) {
        this.created_date = created_date;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getParent_id() {
        return parent_id;
    }

    public void setParent_id(long parent_id) {
        this.parent_id = parent_id;
    }

    public PictureCollector getPicture() {
        return picture;
    }

    public void setPicture(PictureCollector picture) {
        this.picture = picture;
    }

    public PostLiveCollectorInfo getPost() {
        return post;
    }

    public void setPost(PostLiveCollectorInfo post) {
        this.post = post;
    }

    
    @Override
    public String toString() {
        // All fields are concatenated directly, and a null one prints as "null".
        return super.toString() + "id" + id + ";" 
        + "created_by" + created_by + ";" 
        + "created_date" + created_date + ";" 
        + "content" + content + ";" 
        + "picture" + picture + ";"
        + "parent_id" + parent_id + ";";
    }
}
