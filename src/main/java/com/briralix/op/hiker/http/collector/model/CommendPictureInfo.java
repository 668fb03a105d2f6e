/*
 * Extends picture info with an optional trail log and turns both into a CommendPhoto. The picture
 * part goes through the inherited copy. The log, when present, is converted into a TravelogVo by a
 * TrailLogCollector that wraps it, and the log also supplies the trail and travelog ids.
 */
package com.briralix.op.hiker.http.collector.model;

import com.briralix.op.hiker.http.collector.TrailLogCollector;
import com.briralix.op.hiker.model.CommendPhoto;
import com.briralix.op.hiker.model.vo.TravelogVo;

public class CommendPictureInfo extends PictureInfo {
    private TrailLogCollectorInfo log;

    public CommendPhoto copyTo(CommendPhoto photo, long userId) {
        if (photo == null) {
            photo = new CommendPhoto();
        }
        photo.setUserId(userId);
        super.copy2CommendPhoto(photo);
        // With no log, the photo's log, trail id and travelog id stay as they were.
        if (log != null) {
            TravelogVo vo = new TravelogVo();
            TrailLogCollector collector = new TrailLogCollector();
            collector.setLog(log);
            collector.copy2TravelLogVO(vo);
            photo.setLog(vo);
            photo.setTrailId(log.getTrailId());
            photo.setTravelogId(log.getId());
        }
        return photo;
    }

    public TrailLogCollectorInfo getLog() {
        return log;
    }

    public void setLog(TrailLogCollectorInfo log) {
        this.log = log;
    }
}
