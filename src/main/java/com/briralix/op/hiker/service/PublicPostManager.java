/*
 * Turns photos picked for a travelog into locally stored posts and tracks the travelog's upload
 * state through a numeric sync status on the log. savePosts finds or builds the creator profile
 * and the log, picks a cover, queues the log with logAddToSync, then stores one single-photo post
 * per selected photo. When a server result arrives, logSyncFinish swaps negative local ids for
 * server ids, marks matched posts done and sets the log status. Status 3 means queued or in
 * progress, 1 means stopped or partly done, and 0 means every post is done. The timestamp written
 * by logAddToSync lets logSyncFinish ignore a result that arrives after the log was queued again.
 */
package com.briralix.op.hiker.service;

import com.briralix.op.hiker.HiKingApp;
import com.briralix.op.hiker.database.PostLiveVoDaoImpl;
import com.briralix.op.hiker.database.ProfileDaoImpl;
import com.briralix.op.hiker.database.UserTravelogVoDaoImpl;
import com.briralix.op.hiker.model.PostLiveVo;
import com.briralix.op.hiker.model.PostPhoto;
import com.briralix.op.hiker.model.Profile;
import com.briralix.op.hiker.model.UserTravelogVo;
import com.briralix.op.hiker.model.vo.ProfileVO;
import com.briralix.op.hiker.ui.post.model.TravelogImageSelectPhoto;
import com.briralix.op.hiker.util.StrUtils;

import java.util.ArrayList;
import java.util.List;

public class PublicPostManager {

    /**
     * Returns the id of the post whose photo has the smallest time, or 0 when the list is empty;
     * it ends by recomputing the log's duration.
     */
    public static long savePosts(long logId, String logName,
            List<TravelogImageSelectPhoto> listSelectedPhoto) {
        long userId = HiKingApp.getProfileID();
        // When no ProfileVO exists for the current user, one is built from the Profile's nickname
        // and avatar, created, then queried again so later code uses the stored record.
        ProfileVO creator = ProfileDaoImpl.getInstance().queryProfileVoById(userId);
        if (creator == null) {
            creator = new ProfileVO();
            creator.setId(userId);
            Profile profile = ProfileDaoImpl.getInstance().queryProfileByUserId(userId);
            if (profile != null) {
                creator.setNickname(profile.getNickname());
                creator.setAvatar(profile.getAvatar());
            }
            ProfileDaoImpl.getInstance().create(creator);
            creator = ProfileDaoImpl.getInstance().queryProfileVoById(userId);
        }

        UserTravelogVo log = UserTravelogVoDaoImpl.getInstance().queryTravelogVoById(logId);
        if (log == null) {
            log = new UserTravelogVo();
            // A new log gets the negated id of a fresh object; logSyncFinish reads a negative id
            // as "no server id yet". logId is reassigned so that updateLogDuration at the end gets
            // this local id.
            logId = -log.getId();
            log.setId(logId);
            log.setName(StrUtils.notNullStr(logName));
            log.setCreatedBy(creator);
            String uuidLog = StrUtils.uuidWithOutDivider();
            log.setUuid(uuidLog);
            log.setUserId(userId);
        }

        // log cover valid, first pic to be cover
        if (StrUtils.isEmpty(log.getCover()) && listSelectedPhoto != null
                && listSelectedPhoto.size() != 0) {
            TravelogImageSelectPhoto photo = listSelectedPhoto.get(0);
            log.setCover(photo.getImagePathCompressed());
            log.setCoverWidth(photo.getWidht());
            log.setCoverHeight(photo.getHeight());
        }
        // The log is stored and marked queued before any post is created, so the posts below refer
        // to a stored log.
        logAddToSync(log);

        // create posts
        long postId = 0;
        long minTime = 0;
        // The list must be non-null here, since the loop runs over it without a check.
        for (TravelogImageSelectPhoto photo : listSelectedPhoto) {
            PostLiveVo post = new PostLiveVo();
            // Posts and photos also get negated local ids; logSyncFinish later replaces the post
            // id and the first photo's postId with the server's.
            post.setId(-post.getId());
            String uuid = StrUtils.uuidWithOutDivider();
            post.setUuid(uuid);
            post.setCreatedBy(creator);
            // photos
            List<PostPhoto> photoList = new ArrayList<PostPhoto>();
            PostPhoto postPhoto = new PostPhoto();
            postPhoto.setId(-postPhoto.getId());
            postPhoto.setWidth(photo.getWidht());
            postPhoto.setHeight(photo.getHeight());
            postPhoto.setLat(photo.getLat());
            postPhoto.setLng(photo.getLng());
            postPhoto.setAddress(photo.getAddress());
            postPhoto.setPostId(post.getId());
            postPhoto.setPicture(photo.getImagePathCompressed());
            photoList.add(postPhoto);
            post.setPhotos(photoList);

            post.setLog(log);

            // address
            post.setLocation(photo.getLocation());
            post.setAddress(photo.getAddress());
            post.setLat(photo.getLat());
            post.setLng(photo.getLng());

            post.setDescription(photo.getDesc());
            post.setDay(photo.getTime());

            // Status 1 marks the post as not yet uploaded; logSyncFinish treats any non-zero post
            // status as unfinished.
            post.setSyncStatus(1);
            PostLiveVoDaoImpl.getInstance().syncPostLiveVo(post);

            // earliest post
            if (minTime == 0) {
                minTime = photo.getTime();
                postId = post.getId();
            } else if (minTime > photo.getTime()) {
                minTime = photo.getTime();
                postId = post.getId();
            }
        }
        UserTravelogVoDaoImpl.getInstance().updateLogDuration(logId);
        return postId;
    }

    /**
     * Queues the log with status 3 and stamps the current time; logSyncFinish compares its
     * lastSyncUpdateTime with this stamp.
     */
    public static void logAddToSync(UserTravelogVo log) {
        log.setSyncStatus(3);
        log.setSyncUpdateTime(System.currentTimeMillis());
        UserTravelogVoDaoImpl.getInstance().createOrUpdate(log);
    }

    /**
     * Sets status 1 and keeps the timestamp; logSyncFinish leaves the status alone while it is 1,
     * so a late result can't restart a stopped log.
     */
    public static void logStopToSync(UserTravelogVo log) {
        log.setSyncStatus(1);
        UserTravelogVoDaoImpl.getInstance().createOrUpdate(log);
    }

    /**
     * Merges a server result into the local log and its posts, saves both, and returns whether
     * every post is done. The return is true whenever inProgress is set or there are no local
     * posts.
     */
    public static boolean logSyncFinish(UserTravelogVo log, UserTravelogVo resultLog,
            long lastSyncUpdateTime, boolean inProgress) {
        boolean isAllSync = true;

        List<PostLiveVo> posts = PostLiveVoDaoImpl.getInstance().getPostByLogId(log.getId());
        List<PostLiveVo> resultPosts = resultLog.getPostLiveVos();

        // post log id
        if (log.getId() < 0) {
            log.setId(resultLog.getId());
            if (posts != null) {
                for (PostLiveVo post : posts) {
                    post.setLog(log);
                }
            }
        }

        log.setCreatedBy(resultLog.getCreatedBy());
        log.setUuid(resultLog.getUuid());
        // posts sync result
        if (resultPosts != null && posts != null) {
            // Each server post is matched to a local post by uuid. On a match the post takes the
            // server id, is marked done, and the inner search stops. A local post that already has
            // that server id is also marked done.
            for (PostLiveVo resultPost : resultPosts) {
                for (PostLiveVo post : posts) {
                    String uuid = resultPost.getUuid();
                    if (!StrUtils.isEmpty(uuid) && uuid.equals(post.getUuid())) {
                        // post id
                        post.setId(resultPost.getId());
                        // Only the first photo is updated; posts made by savePosts always hold
                        // exactly one photo.
                        post.getPhotos().get(0).setPostId(post.getId());
                        post.setSyncStatus(0);
                        post.setLog(log);
                        break;
                    } else if (post.getId().equals(resultPost.getId())) {
                        // old post
                        post.setSyncStatus(0);
                    }
                }
            }
        }
        // Completion is only judged on the final result; one post with a non-zero status makes the
        // result false.
        if (!inProgress && posts != null) {
            // has one post not finish
            for (PostLiveVo post : posts) {
                if (post.getSyncStatus() != 0) {
                    isAllSync = false;
                }
            }
        }

        // only update the status if the log was neither changed nor stopped meanwhile
        if (lastSyncUpdateTime == log.getSyncUpdateTime()
                && log.getSyncStatus() != 1) {
            // sync finish
            if (inProgress) {
                // More results are expected, so the log stays queued.
                log.setSyncStatus(3);
            } else {
                if (isAllSync) {
                    // all succ
                    log.setSyncStatus(0);
                } else {
                    // partial succ
                    log.setSyncStatus(1);
                }
            }
        }
        // Log and posts are saved even when the status guard above skipped the update, so the id
        // and uuid changes are kept.
        UserTravelogVoDaoImpl.getInstance().createOrUpdate(log);
        PostLiveVoDaoImpl.getInstance().syncLocalPostLiveVo(posts);
        return isAllSync;
    }
}
