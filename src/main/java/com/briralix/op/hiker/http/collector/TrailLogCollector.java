/*
 * Wraps one TrailLogCollectorInfo, held in the log field and set through setLog, and copies its
 * data into the app's trail-log models: a brief view, a full view with posts, a per-user view, a
 * collected-log record and a plain Travelog. Every converter reads that same log. All but
 * copy2LogBrief return their argument unchanged, even if null, when log is null; otherwise they
 * fill the given object or a new one. The full, collected and plain converters give a creator
 * whose id is 0 the negated log id, and write it back into the log's own UserInfo, so later calls
 * see the changed id. copy2UserTravelLogVO builds on copy2TravelLogVO and then links each post
 * back to its result.
 */
package com.briralix.op.hiker.http.collector;

import com.briralix.op.hiker.http.collector.model.PostLiveCollectorInfo;
import com.briralix.op.hiker.http.collector.model.TrailLogCollectorInfo;
import com.briralix.op.hiker.http.collector.model.UserInfo;
import com.briralix.op.hiker.model.PostLiveVo;
import com.briralix.op.hiker.model.Travelog;
import com.briralix.op.hiker.model.TravelogBriefVo;
import com.briralix.op.hiker.model.TravelogCollected;
import com.briralix.op.hiker.model.UserTravelogVo;
import com.briralix.op.hiker.model.vo.ProfileVO;
import com.briralix.op.hiker.model.vo.TravelogVo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TrailLogCollector extends BaseCollector {

    /**
     * Source for every converter; while it is null the converters copy nothing.
     */
    private TrailLogCollectorInfo log;

    /**
     * convert log to log brief view object.
     * 
     * @param logBriefVo
     */
    public TravelogBriefVo copy2LogBrief(TravelogBriefVo logBriefVo) {
        // A null target is replaced even when log is null, so this method never returns null and
        // may return an empty brief.
        if (logBriefVo == null) {
            logBriefVo = new TravelogBriefVo();
        }
        if (log != null) {
            logBriefVo.setId(log.getId());
            logBriefVo.setName(log.getName());
            logBriefVo.setCover(log.getCover());
            // The creator is copied only when present; otherwise a passed-in brief keeps any
            // creator it already had.
            if (log.getCreatedBy() != null) {
                logBriefVo.setCreator(log.getCreatedBy().copy2ProfileVO(null));
            }
        }
        return logBriefVo;
    }

    /**
     * convert collectorInfo to trail log view object.
     * 
     * @param logVo
     */
    public TravelogVo copy2TravelLogVO(TravelogVo logVo) {
        if (log != null) {
            // The target is created only after log is known to exist, so a null log with a null
            // target returns null.
            if (logVo == null) {
                logVo = new TravelogVo();
            }
            ProfileVO profile = new ProfileVO();
            UserInfo info = log.getCreatedBy();
            if (info != null) {
                // creator without id gets a local id derived from the log id
                if (info.getId() == 0L) {
                    // Example: log id 42 with creator id 0 sets the creator id to -42 in the log's
                    // own UserInfo; the next call sees -42 and leaves it alone.
                    info.setId(log.getId() * -1L);
                }
                logVo.setCreatedBy(info.copy2ProfileVO(profile));
            }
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
            // Both collect count and fav count are taken from getFavCount.
            logVo.setCollectCount(log.getFavCount());
            logVo.setTotalDays(log.getTotalDays());
            logVo.setSource(log.getSource());
            logVo.setCommentCount(log.getCommentCount());
            logVo.setFavCount(log.getFavCount());
            // A list is set even when the log has no posts, so callers get an empty list rather
            // than null.
            List<PostLiveVo> postLiveVos = new ArrayList<PostLiveVo>();
            if (log.getPosts() != null) {
                for (PostLiveCollectorInfo postLiveCollectorInfo : log.getPosts()) {
                    PostLiveVo postLiveVo = new PostLiveVo();
                    postLiveCollectorInfo.copyTo(postLiveVo);
                    // Each post gets the creator read back from logVo, so posts show the log's
                    // creator; with no creator on the log, this is whatever creator logVo already
                    // carried.
                    postLiveVo.setCreatedBy(logVo.getCreatedBy());
                    postLiveVos.add(postLiveVo);
                }
            }
            logVo.setPostLiveVos(postLiveVos);
        }
        return logVo;
    }

    public UserTravelogVo copy2UserTravelLogVO(UserTravelogVo logVo) {
        if (log != null) {
            if (logVo == null) {
                logVo = new UserTravelogVo();
            }
            // Shared fields and posts are filled first; because the user id is read afterwards, a
            // creator with id 0 yields the negated log id here, e.g. -42 for log 42.
            copy2TravelLogVO(logVo);
            if (log.getCreatedBy() != null) {
                logVo.setUserId(log.getCreatedBy().getId());
            }
            logVo.setUuid(log.getUuid());
            if (logVo.getPostLiveVos() != null) {
                List<PostLiveVo> listPosts = logVo.getPostLiveVos();
                // Links each post in the list set by copy2TravelLogVO back to this user view.
                for (PostLiveVo post : listPosts) {
                    post.setLog(logVo);
                }
            }
        }
        return logVo;
    }

    public TravelogCollected copy2TravelLogCollected(TravelogCollected logCollected, long userId, byte status) {
        if (log != null) {
            if (logCollected == null) {
                logCollected = new TravelogCollected();
            }
            // userId and status come from the caller, not from the log.
            logCollected.setUserId(userId);
            logCollected.setStatus(status);
            ProfileVO profile = new ProfileVO();
            UserInfo info = log.getCreatedBy();
            if (info != null) {
                if (info.getId() == 0L) {
                    info.setId(log.getId() * -1L);
                }
                logCollected.setCreatedBy(info.copy2ProfileVO(profile));
            }
            logCollected.setId(log.getId());
            // The log's created and last-modified values are wrapped in Date objects here, whereas
            // the other converters pass them through unchanged.
            logCollected.setCreatedDate(new Date(log.getCreatedDate()));
            logCollected.setLastModifiedDate(new Date(log.getLastModifiedDate()));
            logCollected.setName(log.getName());
            logCollected.setTrailId(log.getTrailId());
            logCollected.setCover(log.getCover());
            logCollected.setPhotoNumber(log.getPhotoNumber());
            logCollected.setStartDate(log.getStartDate());
            logCollected.setEndDate(log.getEndDate());
            logCollected.setDestination(log.getDestination());
            logCollected.setFav(log.isFavorite());
            logCollected.setCollectCount(log.getFavCount());
            // Unlike copy2TravelLogVO, this leaves out source, comment count, fav count and posts.
            logCollected.setTotalDays((log.getTotalDays()));
        }
        return logCollected;
    }

    public Travelog copy2TravelLog(Travelog travelog) {
        if (log != null) {
            if (travelog == null) {
                travelog = new Travelog();
            }
            ProfileVO profile = new ProfileVO();
            UserInfo info = log.getCreatedBy();
            if (info != null) {
                if (info.getId() == 0L) {
                    info.setId(log.getId() * -1L);
                }
                travelog.setCreatedBy(info.copy2ProfileVO(profile));
            }
            travelog.setId(log.getId());
            travelog.setCreatedDate(log.getCreatedDate());
            travelog.setLastModifiedDate(log.getLastModifiedDate());
            travelog.setName(log.getName());
            travelog.setTrailId(log.getTrailId());
            travelog.setCover(log.getCover());
            travelog.setPhotoNumber(log.getPhotoNumber());
            travelog.setStartDate(log.getStartDate());
            travelog.setEndDate(log.getEndDate());
            travelog.setDestination(log.getDestination());
            travelog.setFav(log.isFavorite());
            travelog.setCollectCount(log.getFavCount());
            travelog.setTotalDays((log.getTotalDays()));
            // Posts, comment count and fav count are not copied into the plain Travelog.
            travelog.setSource(log.getSource());
        }
        return travelog;
    }

    public TrailLogCollectorInfo getLog() {
        return log;
    }

    public void setLog(TrailLogCollectorInfo log) {
        this.log = log;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(super.toString());
        // Log details follow the base description only when a log is set.
        if (log != null) {
            sb.append(log.toString());
        }
        return sb.toString();
    }

}
