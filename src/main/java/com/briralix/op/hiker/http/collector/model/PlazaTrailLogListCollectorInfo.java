/*
 * Wraps one travel log from collector data and converts it into travel log view objects.
 * copy2TravelLogVO maps the log's scalar fields and its creator. copy2PlazaTravelLogVO runs that
 * first, then turns the log's posts into plaza post objects and hangs the log's comments on the
 * first post. The log field must be set before copy2PlazaTravelLogVO is called, because that
 * method reads it without a null check.
 */
package com.briralix.op.hiker.http.collector.model;

import com.briralix.op.hiker.model.PlazaPostVo;
import com.briralix.op.hiker.model.PlazaTravelogVo;
import com.briralix.op.hiker.model.PostComment;
import com.briralix.op.hiker.model.vo.ProfileVO;
import com.briralix.op.hiker.model.vo.TravelogVo;

import java.util.ArrayList;
import java.util.List;

public class PlazaTrailLogListCollectorInfo {

    private TrailLogCollectorInfo log;

    public TrailLogCollectorInfo getLog() {
        return log;
    }

    public void setLog(TrailLogCollectorInfo log) {
        this.log = log;
    }

    /**
     * If log is null, logVo is returned as passed, possibly null, with nothing copied.
     */
    public TravelogVo copy2TravelLogVO(TravelogVo logVo) {
        if (null != log) {
            if (null == logVo) {
                logVo = new TravelogVo();
            }
            ProfileVO profile = new ProfileVO();
            UserInfo info = log.getCreatedBy();
            // A creator id of 0 is replaced with the negated log id, so log 42 gives creator id
            // -42. This writes into the UserInfo held by log, so later reads of it see the new id.
            if (info.getId() == 0) {
                info.setId(log.getId()*-1);
            }
            logVo.setCreatedBy(info.copy2ProfileVO(profile));
            logVo.setId(log.getId());
            logVo.setCreatedDate(log.getCreatedDate());
            logVo.setLastModifiedDate(log.getLastModifiedDate());
            logVo.setName(log.getName());
            logVo.setTrailId(log.getTrailId());
            logVo.setCover(log.getCover());
            logVo.setPhotoNumber(log.getPhotoNumber());
            logVo.setStartDate(log.getStartDate());
            logVo.setEndDate(log.getEndDate());
            logVo.setDestination(log.getDestination());
            logVo.setFav(log.isFavorite());
            // Collect count and fav count are both filled from getFavCount.
            logVo.setCollectCount(log.getFavCount());
            logVo.setTotalDays(log.getTotalDays());
            logVo.setSource(log.getSource());
            logVo.setCommentCount(log.getCommentCount());
            logVo.setFavCount(log.getFavCount());
        }
        return logVo;
    }

    /**
     * Builds on copy2TravelLogVO, then always sets a post list, which is empty when the log has no
     * posts.
     */
    public PlazaTravelogVo copy2PlazaTravelLogVO(PlazaTravelogVo logVo) {
        if (null == logVo) {
            logVo = new PlazaTravelogVo();
        }

        copy2TravelLogVO(logVo);

        List<PlazaPostVo> postLiveVos = new ArrayList<PlazaPostVo>();
        // -1 stands for "no first post", and it stops comments from getting a post id.
        long postId = -1;
        if (null != log.getPosts()) {
            List<PostLiveCollectorInfo> listPost = log.getPosts();
            for (int i = 0; i < listPost.size(); i++) {
                PostLiveCollectorInfo postLiveCollectorInfo = listPost.get(i);
                PlazaPostVo postLiveVo = new PlazaPostVo();
                postLiveCollectorInfo.copyToPlazaPostVo(postLiveVo);
                // Every post's creator is overwritten with the log's creator profile, replacing
                // the one copyToPlazaPostVo set.
                postLiveVo.setCreatedBy(logVo.getCreatedBy());
                // Only the first post gets the log-level like flag and counts, and its id is used
                // for the comments. Later posts keep the values copyToPlazaPostVo gave them.
                if(i == 0){
                    postId = postLiveCollectorInfo.getId();
                    if(log.getIs_like() == 1){
                        postLiveVo.setLike(true);
                    }else{
                        postLiveVo.setLike(false);
                    }
                    postLiveVo.setFavCount(log.getFavCount());
                    postLiveVo.setCommentCount(log.getCommentCount());
                }
                postLiveVos.add(postLiveVo);
            }
        }
        logVo.setPostVos(postLiveVos);
        
        // Log comments are attached to the first post only. If there are no posts, they are
        // converted and then dropped. If the log has no comments, the first post keeps the
        // comments copyToBasePost gave it.
        if (null != log.getComments()){
            List<CommentInfo> listCommentInfos = log.getComments();
            List<PostComment> listComment = new ArrayList<PostComment>();
            for (CommentInfo commentInfo : listCommentInfos) {
                PostComment comment = new PostComment();
                commentInfo.copyTo(comment);
                if(postId != -1){
                    comment.setPostId(postId);
                }
                listComment.add(comment);
            }
            if(null != logVo.getPostVos()){
                if(logVo.getPostVos().size() != 0){
                    List<PlazaPostVo> postVos = logVo.getPostVos();
                    postVos.get(0).setComments(listComment);
                }
            }
        }
        
        logVo.setPostAddCount(log.getAdded_post_count());

        return logVo;
    }

    @Override
    public String toString() {
        return super.toString() + "log=" + this.log + ";";
    }
}
